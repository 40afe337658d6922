/*
 * Binds an EGL display, a GLES 2 context and a recordable window surface to the given Surface, so
 * that GL drawing lands in that Surface. The expected order is: construct, eglSetup, makeCurrent
 * on the rendering thread, draw, setPresentationTime, then swapBuffers to publish each frame.
 * release tears down the EGL objects and the Surface together.
 */
package lab.ggoma.core;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import com.lanrivio.streetgamer.util.LogUtils;

/**
 * Wraps an encoder input Surface with an EGL context and a recordable EGL window surface.
 * <p>
 * Call release() when done.
 */
public class GGomaCodecInputSurface {
    private static final String TAG = "GGOMA_Video_" + GGomaCodecInputSurface.class.getSimpleName();

    /**
     * Attribute key from Android's recordable EGL extension; it asks for a config whose output can
     * feed a video encoder.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;

    private Surface mSurface;


    /**
     * Creates encoder input surface
     *
     * @param surface Surface to read from (e.g. Surface from MediaCodec.createInputSurface())
     */
    public GGomaCodecInputSurface(Surface surface) {
        mSurface = surface;
    }

    /**
     * Returns false for a null Surface, a missing default display, a failed eglInitialize, or a
     * failed config choice, context creation or window-surface creation; otherwise returns true.
     */
    public boolean eglSetup()
    {
        if(mSurface == null){
            return false;
        }

        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (mEGLDisplay == EGL14.EGL_NO_DISPLAY) {
            LogUtils.e(TAG,"unable to get EGL14 display");
            return false;
        }

        int[] version = new int[2];

        // Major version is written to index 0 and minor version to index 1 of the same array.
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            LogUtils.e(TAG,"unable to initialize EGL14");
            return false;
        }

        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        // Asks for a single matching config; configs[0] is used for both the context and the
        // window surface, so the two always match.
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length,
                numConfigs,0) || numConfigs[0] <= 0 || configs[0] == null) {
            LogUtils.e(TAG,"unable to find RGB888+recordable ES2 EGL config");
            return false;
        }
        LogUtils.v(TAG,"eglCreateContext RGB888+recordable ES2");
        //엔코딩 쪽으로 넘기는 용도.
        int[] attrib_list = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
        // The context shares nothing with other contexts (EGL_NO_CONTEXT), and client version 2
        // matches the ES2 renderable bit requested above.
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                attrib_list,0);
        if (mEGLContext == null || EGL14.EGL_NO_CONTEXT.equals(mEGLContext)) {
            LogUtils.e(TAG,"unable to create EGL14 context");
            return false;
        }
        LogUtils.v(TAG,"eglCreateContext");

        // Create a window surface, and attach it to the Surface we received.
        int[] surfaceAttribs = {
                EGL14.EGL_NONE
        };
        mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, configs[0], mSurface,
                surfaceAttribs, 0);
        if (mEGLSurface == null || EGL14.EGL_NO_SURFACE.equals(mEGLSurface)) {
            LogUtils.e(TAG,"unable to create EGL14 window surface");
            return false;
        }
        LogUtils.v(TAG,"eglCreateWindowSurface");
        return true;
    }

    /**
     * Discard all resources held by this class, notably the EGL context.  Also releases the
     * Surface that was passed to our constructor.
     */
    public void release() {
        // Teardown runs only if eglSetup obtained a display. The context is unbound before the
        // surface and context are destroyed, then the thread's EGL state is released and the
        // display is terminated.
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE,
                    EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }

        // Also releases the Surface passed to the constructor, so the caller must not use it
        // afterwards.
        mSurface.release();

        // null everything out so future attempts to use this object will cause an NPE
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;


        mSurface = null;
    }

    /**
     * Makes our EGL context and surface current.
     */
    public void makeCurrent() {
        // Must run after a successful eglSetup, on the thread that will issue the GL calls.
        EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext);
    }

    /**
     * Calls eglSwapBuffers.  Use this to "publish" the current frame.
     */
    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
    }

    /**
     * Sends the presentation time stamp to EGL.
     *
     * @param nsecs Timestamp, in nanoseconds.
     */
    public void setPresentationTime(long nsecs) {
        // The timestamp applies to the frame published by the next swapBuffers, so call this
        // before swapping.
        EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface, nsecs);
    }
}
