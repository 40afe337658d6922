/*
 * Draws a still intro or pause picture with OpenGL ES 2.0 onto the video encoder's input surface,
 * on a dedicated low-priority thread. init must run first: it builds and starts the encoder and
 * records the frame size. startProcessing starts the thread and then lets it render, and
 * stopProcessing ends the render loop, after which the thread drains and releases the encoder.
 * Image setters and flags are written from other threads. The loop reads them on its next pass and
 * rebuilds the matching texture on the GL thread, since GL calls must come from the thread whose
 * context is current.
 */
package lab.ggoma.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.lanrivio.streetgamer.R;
import com.lanrivio.streetgamer.util.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.TimeZone;

import lab.ggoma.config.GGomaConfig;
import lab.ggoma.config.GGomaVideoConfig;
import lab.ggoma.utils.GGomaMediaServiceUtil;

public class GGomaGLSurfaceEncoderCore  implements Runnable {

	private static final String TAG = "GGOMA_Video_"+GGomaGLSurfaceEncoderCore.class.getSimpleName();

	/**
	 * mThreadReady is set by the encoder thread once it runs; mThreadRunning is set by prepare and
	 * cleared when run returns. Both are guarded by mReadyFence.
	 */
	private boolean mThreadReady;
	private boolean mThreadRunning;
	/**
	 * Volatile because the render loop reads it without holding mRecordingFence; clearing it makes
	 * the loop exit after its current pass.
	 */
	private volatile boolean mRecordingRequested;

	private final Object mRecordingFence = new Object();
	private final Object mReadyFence = new Object();

	private Context mContext = null;
	private GGomaVideoEncoderCore mEncoderCore = null;
	private Bitmap pauseImage = null;
	private Bitmap IntroImage = null;

	// Used for GL blit -----------
	private final float[] mtrxProjection = new float[16];
	private final float[] mtrxView = new float[16];
	private final float[] mtrxProjectionAndView = new float[16];

	/**
	 * Frame size copied from the video config in init; -1 until then. It sizes the viewport,
	 * projection, quad and scaled bitmaps.
	 */
	private int mScreenWidth = -1;
	private int mScreenHeight = -1;
	private boolean isLiveMode = false;
	/**
	 * Written by pause/resume/showIntoImage and by the image-change setters on caller threads, and
	 * read by the render loop each pass.
	 */
	private volatile boolean isOnPause = false;
	private volatile boolean isOnIntro = false;
	private volatile boolean mPauseImageChangeEvent = false;
	private volatile boolean mIntroImageChangeEvent = false;
	/**
	 * GL texture names for the two images; 0 means none has been generated yet, so there is
	 * nothing to delete.
	 */
	private int mPauseTexture = 0;
	private int mIntroTexture = 0;

	private FloatBuffer vertexBuffer;
	private FloatBuffer uvBuffer;
	private ShortBuffer drawListBuffer;

	/**
	 * Static, so these geometry arrays and the two program handles below are shared by every
	 * instance.
	 */
	private static float[] vertices;
	private static float[] uvs;
	private static short[] indices;

	private static int sp_SolidColor;
	private static int sp_Image;

	// Used for GL blit -----------


	public boolean init(GGomaConfig config, Context context, boolean livemode){
		// Resets the flags, then creates the video encoder with the configured width, height and
		// bit rate and starts it. Returns false if encoder init fails or anything throws; the
		// screen size is only stored after a successful start.
		try{
			mContext = context;
			isLiveMode = livemode;
			mPauseImageChangeEvent = false;
			isOnPause = false;
			mThreadReady = false;
			mThreadRunning = false;
			mRecordingRequested = false;

			GGomaVideoConfig config_video = config.getVideoConfig();
			mEncoderCore = new GGomaVideoEncoderCore();
			mEncoderCore.setLiveMode(isLiveMode);
			if(!mEncoderCore.init(config_video.mWidth, config_video.mHeight, config_video.mBitRate, "GLSurfaceEncoderCore")){
				return false;
			}

			// encoder start
			mEncoderCore.startEncoder();

			mScreenWidth = config_video.mWidth;
			mScreenHeight = config_video.mHeight;
			return true;
		}
		catch(Exception e) {
			LogUtils.v(TAG, e.toString());
		}
		return false;
	}

	public GGomaEncoderCore getEncodeCore(){
		return mEncoderCore;
	}

	// Encoder를 시작한다
	public void startProcessing() {
		// prepare blocks until the thread has reached run; setting the flag under the fence then
		// wakes run's wait for start.
		prepare();
		synchronized(mRecordingFence) {
			mRecordingRequested = true;
			mRecordingFence.notify();
		}
	}

	// Encoder를 멈춘다
	public void stopProcessing(){
		// Only clears the flag; the thread notices on its next loop pass, so teardown follows
		// after up to one sleep (30 ms or 1000 ms).
		synchronized(mRecordingFence) {
			mRecordingRequested = false;
		}
	}

	public void showIntoImage(boolean isShow){
		isOnIntro = isShow;
	}

	/**
	 * Makes the render loop draw the pause picture unless the intro is showing, which takes
	 * priority.
	 */
	public void pause(){
		isOnPause = true;
		if(mEncoderCore != null) mEncoderCore.mIspause = false;
	}

	public void resume(){
		isOnPause = false;
		if(mEncoderCore != null) mEncoderCore.mIspause = true;
	}

	/**
	 * Starts the thread only if none is running, then waits on mReadyFence until run sets
	 * mThreadReady. The loop guards against spurious wakeups. Interrupts are swallowed and the
	 * wait resumes.
	 */
	private void prepare() {
		synchronized(mReadyFence) {
			if (!mThreadRunning) {
				Thread encoderThread = new Thread(this, "GGomaGLEnc");
				encoderThread.setPriority(Thread.MIN_PRIORITY);
				encoderThread.start();
				mThreadRunning = true;

				while (!mThreadReady) {
					try {
						mReadyFence.wait();
					} catch (Exception e) {
					}
				}
			}
			else{
				LogUtils.v(TAG, "Video thread running when start requested");
			}
		}
	}

	@Override
	public void run() {
		// Signals prepare that the thread exists, so startProcessing can return.
		synchronized(mReadyFence) {
			mThreadReady = true;
			mReadyFence.notify();
		}

		// Wait for start ------------------
		synchronized(mRecordingFence) {
			// Blocks until startProcessing sets the flag. The while loop re-checks after each
			// wakeup, so a notify that arrives before this wait is not lost.
			while(!mRecordingRequested){
				try {
					mRecordingFence.wait();
				} catch (InterruptedException e) {
					// ignore
				}
			}
		}
		//--------------------------------

		if(mEncoderCore!=null&&mEncoderCore.mEncoder != null) {
			LogUtils.v(TAG, "Begin Video transmission to encoder. encoder : " + mEncoderCore.mEncoder);
		}

		// The encoder's input surface must be made current on this thread before any GL call
		// below, because shaders, buffers and textures are created in that context.
		GGomaCodecInputSurface codecInputSurface = null;
		if(mEncoderCore != null){
			codecInputSurface = mEncoderCore.getGGomaCodecInputSurface();
			if(codecInputSurface != null) codecInputSurface.makeCurrent();
		}
		setupTriangle();
		// Returns false when there is no context or the upload throws; the intro is then never
		// drawn until a later image change succeeds.
		boolean isResetIntro = setupIntroImage();
		GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);

		// The solid-colour program is linked but never used by the loop; only sp_Image is bound.
		int vertexShader = GGomaGLSurfaceEncoderCore.loadShader(GLES20.GL_VERTEX_SHADER, "uniform \tmat4 \t\tuMVPMatrix;" +
				"attribute \tvec4 \t\tvPosition;" + "void main() {" +
				"  gl_Position = uMVPMatrix * vPosition;" +
				"}");
		int fragmentShader = GGomaGLSurfaceEncoderCore.loadShader(GLES20.GL_FRAGMENT_SHADER, "precision mediump float;" +
				"void main() {" +
				"  gl_FragColor = vec4(0.5,0,0,1);" +
				"}");
		sp_SolidColor = GLES20.glCreateProgram();
		GLES20.glAttachShader(sp_SolidColor, vertexShader);
		GLES20.glAttachShader(sp_SolidColor, fragmentShader);
		GLES20.glLinkProgram(sp_SolidColor);

		int vertexShader_image = GGomaGLSurfaceEncoderCore.loadShader(GLES20.GL_VERTEX_SHADER,
				"uniform mat4 uMVPMatrix;" + "attribute vec4 vPosition;"
						+
				// Texture coordinate data.
				"attribute vec2 a_texCoord;" +
				// Used to pass in the texture coordinate data to the
				// fragment shader.
				"varying vec2 v_texCoord;" + "void main() {" +
				"  gl_Position = uMVPMatrix * vPosition;" +
				// Pass through the texture coordinate.
				"  v_texCoord = a_texCoord;" + "}");
		int fragmentShader_image = GGomaGLSurfaceEncoderCore.loadShader(GLES20.GL_FRAGMENT_SHADER,
				"precision mediump float;"
						+
						// Varying, interpolated, texture coordinate data from
						// vertex shader.
						"varying vec2 v_texCoord;" +
						// Texture sampler
						"uniform sampler2D s_texture;" + "void main() {" +
						// Color sampled from the texture at the
						// specified texture coordinates.
						"  gl_FragColor = texture2D( s_texture, v_texCoord );" +
						"}");
		sp_Image = GLES20.glCreateProgram();
		GLES20.glAttachShader(sp_Image, vertexShader_image);
		GLES20.glAttachShader(sp_Image, fragmentShader_image);
		GLES20.glLinkProgram(sp_Image);

		// sp_Image stays bound for the whole loop, so the draw branches only look up attribute and
		// uniform locations.
		GLES20.glUseProgram(sp_Image);

		GLES20.glViewport(0, 0, mScreenWidth, mScreenHeight);

		for (int i = 0; i < 16; i++) {
			mtrxProjection[i] = 0.0f;
			mtrxView[i] = 0.0f;
			mtrxProjectionAndView[i] = 0.0f;
		}
		// The projection spans 0..mScreenHeight on x and 0..mScreenWidth on y, the same extents as
		// the quad from setupTriangle, so the quad exactly fills the viewport. For example, a
		// 1280x720 config gives x 0..720 and y 0..1280.
		Matrix.orthoM(mtrxProjection, 0, 0f, mScreenHeight, 0.0f, mScreenWidth, 0.0f, 50);
		Matrix.setLookAtM(mtrxView, 0, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
		Matrix.multiplyMM(mtrxProjectionAndView, 0, mtrxProjection, 0, mtrxView, 0);


		// Forces the first pause pass to build the pause texture, since none is built before the
		// loop.
		mPauseImageChangeEvent = true;
		while(mRecordingRequested ) {

			// Intro image changes are applied here on the GL thread; the setter only copies the
			// bitmap and raises the flag.
			if(mIntroImageChangeEvent){
				mIntroImageChangeEvent = false;
				isResetIntro = setupIntroImage();
			}
			// Intro has priority over pause. If neither is active, the loop only sleeps 1000 ms
			// and draws nothing.
			if(isOnIntro&&isResetIntro) {
				// Pulls pending encoded output before drawing the next frame, without signalling
				// end of stream.
				if(mEncoderCore != null) mEncoderCore.drainEncoder(false);

				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mIntroTexture);

				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

				int ph = GLES20.glGetAttribLocation(sp_Image, "vPosition");
				GLES20.glEnableVertexAttribArray(ph);
				// 좌표
				GLES20.glVertexAttribPointer(ph, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

				int tch = GLES20.glGetAttribLocation(sp_Image, "a_texCoord");
				GLES20.glEnableVertexAttribArray(tch);
				// Four UV pairs match the four quad vertices; indices then draw two triangles from
				// them.
				GLES20.glVertexAttribPointer(tch, 2, GLES20.GL_FLOAT, false, 0, uvBuffer);

				int muMVPMatrixHandle = GLES20.glGetUniformLocation(sp_Image, "uMVPMatrix");

				GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mtrxProjectionAndView, 0);

				// Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
				GLES20.glUniform1i(GLES20.glGetUniformLocation(sp_Image, "s_texture"), 0);

				// Draw the triangles
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

				GLES20.glDisableVertexAttribArray(ph);
				GLES20.glDisableVertexAttribArray(tch);

				// Swapping submits the drawn frame to the encoder surface.
				if(codecInputSurface  != null) codecInputSurface.swapBuffers();

				// With the draw and drain on top of this sleep, each frame takes at least 30 ms,
				// so at most about 33 frames per second reach the encoder.
				GGomaMediaServiceUtil.sleep(30l);
			}
			else if(isOnPause){

				if(mEncoderCore != null) mEncoderCore.drainEncoder(false);

				// The pause texture is rebuilt only on the first pass or after pauseImageChange.
				if(mPauseImageChangeEvent){
					setupPauseImage();
					mPauseImageChangeEvent = false;
				}
				GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
				GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mPauseTexture);
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

				int ph = GLES20.glGetAttribLocation(sp_Image, "vPosition");
				GLES20.glEnableVertexAttribArray(ph);
				// 좌표
				GLES20.glVertexAttribPointer(ph, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

				int tch = GLES20.glGetAttribLocation(sp_Image,"a_texCoord");
				GLES20.glEnableVertexAttribArray(tch);
				GLES20.glVertexAttribPointer(tch, 2, GLES20.GL_FLOAT, false, 0, uvBuffer);

				int muMVPMatrixHandle = GLES20.glGetUniformLocation(sp_Image, "uMVPMatrix");

				GLES20.glUniformMatrix4fv(muMVPMatrixHandle, 1, false, mtrxProjectionAndView, 0);

				// Tell the texture uniform sampler to use this texture in the shader by binding to texture unit 0.
				GLES20.glUniform1i(GLES20.glGetUniformLocation(sp_Image, "s_texture"), 0);

				// Draw the triangles
				GLES20.glDrawElements(GLES20.GL_TRIANGLES, indices.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

				GLES20.glDisableVertexAttribArray(ph);
				GLES20.glDisableVertexAttribArray(tch);

				if(codecInputSurface  != null) codecInputSurface.swapBuffers();

				GGomaMediaServiceUtil.sleep(30l);
			}
			else {
				GGomaMediaServiceUtil.sleep(1000l);
			}
		}

		// Reached only after stopProcessing clears the flag. The surface is released first, then
		// the encoder is drained with end-of-stream and released.
		if(codecInputSurface!= null) codecInputSurface.release();

		if(mEncoderCore != null){
			// drain and release the encoder
			mEncoderCore.drainEncoder(true);
			mEncoderCore.release();
			mEncoderCore = null;
		}
		// Lets a later prepare start a fresh thread.
		synchronized (mReadyFence) {
			mThreadRunning = false;
		}
	}

	/**
	 * Creates, sources and compiles a shader and returns its handle.
	 */
	public static int loadShader(int type, String shaderCode)
	{
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, shaderCode);
		GLES20.glCompileShader(shader);
		return shader;
	}

	public boolean setupPauseImage()
	{
		// Rebuilds the shared UV buffer on each call. Vertex 0 at quad origin samples t=1 and
		// vertex 3 samples (1,0), so s runs along x and t runs opposite to y.
		uvs = new float[] {
				0.0f, 1.0f,
				1.0f, 1.0f,
				0.0f, 0.0f,
				1.0f, 0.0f
		};

		ByteBuffer bb3 = ByteBuffer.allocateDirect(uvs.length*4);
		bb3.order(ByteOrder.nativeOrder());

		uvBuffer = bb3.asFloatBuffer();
		uvBuffer.put(uvs);
		uvBuffer.position(0);

		// Without a context no resources can be loaded, so false is returned after the UV buffer
		// is set but before any texture is touched.
		if(mContext == null || mContext.getResources() == null){
			return false;
		}

		try {
			int[] textures = new int[1];
			// The previous pause texture is deleted before a new name is generated, so repeated
			// changes do not accumulate textures.
			if(mPauseTexture != 0) GLES20.glDeleteTextures(1, new int[]{mPauseTexture}, 0);
			GLES20.glGenTextures(1, textures, 0);
			mPauseTexture = textures[0];

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,  GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

			// A supplied image is scaled and cropped to the frame size. The default resource
			// chosen below is uploaded at its own size.
			if(pauseImage != null)
			{
				pauseImage = GGomaMediaServiceUtil.scaleCropToFit(pauseImage, mScreenWidth, mScreenHeight);
			}

			// The default resource depends on whether the device time zone ID contains
			// "Asia/Seoul".
			if(pauseImage == null) {
				if(TimeZone.getDefault().getID().toString().contains("Asia/Seoul")) {
					pauseImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.broad_pause_default);
				}else{
					pauseImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.broad_pause_default_global);
				}
			}

			// Uploads to the texture bound on unit 0 above; the loop rebinds it by name before
			// each draw.
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, pauseImage, 0);

		}catch(Exception e){
			LogUtils.v(TAG, e.toString());
			return false;
		}

		return true;
	}


	public boolean setupIntroImage(){
		uvs = new float[] {
				0.0f, 1.0f,
				1.0f, 1.0f,
				0.0f, 0.0f,
				1.0f, 0.0f
		};

		ByteBuffer bb3 = ByteBuffer.allocateDirect(uvs.length*4);
		bb3.order(ByteOrder.nativeOrder());

		uvBuffer = bb3.asFloatBuffer();
		uvBuffer.put(uvs);
		uvBuffer.position(0);

		if(mContext == null || mContext.getResources() == null){
			return false;
		}

		try {
			int[] textures = new int[1];
			if(mIntroTexture != 0) GLES20.glDeleteTextures(1, new int[]{mIntroTexture}, 0);
			GLES20.glGenTextures(1, textures, 0);
			mIntroTexture = textures[0];

			GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textures[0]);

			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,   GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
			GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D,   GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

			// Falls back to the default intro resource only when no image is set, for example
			// after introImageDelete.
			if(IntroImage == null) IntroImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.broad_intro_default);

			// Unlike the pause path, the intro image is always scaled and cropped, including the
			// default.
			IntroImage = GGomaMediaServiceUtil.scaleCropToFit(IntroImage, mScreenWidth, mScreenHeight);
			GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, IntroImage, 0);

		}catch(Exception e){
			LogUtils.v(TAG, e.toString());
			return false;
		}

		return true;
	}

	/**
	 * Builds a quad from (0,0) to (mScreenHeight, mScreenWidth) at z=0, split into triangles 0-1-2
	 * and 1-2-3, and fills direct native-order buffers that GL reads at draw time.
	 */
	public void setupTriangle(){
		// We have to create the vertices of our quad.
		vertices = new float[]{
				0.0f, 0.0f, 0.0f,
				mScreenHeight, 0.0f, 0.0f,
				0.0f, mScreenWidth, 0.0f,
				mScreenHeight, mScreenWidth, 0.0f};

		// The order of vertex rendering.
		indices = new short[] {0, 1, 2, 1, 2, 3};

		// The vertex buffer.
		ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);
		bb.order(ByteOrder.nativeOrder());

		vertexBuffer = bb.asFloatBuffer();
		vertexBuffer.put(vertices);
		vertexBuffer.position(0);

		// Two bytes per short index, six indices in all.
		ByteBuffer dlb = ByteBuffer.allocateDirect(indices.length * 2);
		dlb.order(ByteOrder.nativeOrder());

		drawListBuffer = dlb.asShortBuffer();
		drawListBuffer.put(indices);
		drawListBuffer.position(0);
	}

	/**
	 * Null input is ignored. The flag is raised only if the copy succeeds, so the loop never
	 * rebuilds from a null image.
	 */
	public void pauseImageChange(Bitmap b){
		if(b == null) return;
		try{
			pauseImage = b.copy(b.getConfig(), true);
			if(pauseImage != null) mPauseImageChangeEvent = true;
			// The caller's bitmap is recycled after copying, so it must not be used again after
			// this call.
			b.recycle();

		}catch(Exception e)
		{
			LogUtils.d(TAG,e.toString());
		}
	}


	public void introImageChange(Bitmap b){
		if(b == null) return;
		try{
			IntroImage = b.copy(b.getConfig(), true);
			// Unlike pauseImageChange, the flag is raised even if the copy is null;
			// setupIntroImage then loads the default resource.
			b.recycle();
			mIntroImageChangeEvent = true;

		}catch(Exception e)
		{
			LogUtils.d(TAG,e.toString());
		}
	}

	/**
	 * Frees the custom intro bitmap, so the next intro setup falls back to the default resource.
	 */
	public void introImageDelete(){
		if(IntroImage != null) {
			IntroImage.recycle();
			IntroImage = null;
		}
	}
}
