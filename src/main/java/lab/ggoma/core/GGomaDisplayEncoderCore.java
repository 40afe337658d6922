/*
 * Mirrors the screen through MediaProjection into a VirtualDisplay whose output is the video
 * encoder's input Surface, while a worker thread repeatedly drains the encoder. The expected order
 * is: createMediaProjection stores the permission result; init builds and starts the encoder and
 * then the virtual display; setMuxer attaches output; startProcessing launches the worker and
 * releases it to drain; stopProcessing ends the loop. On exit the worker does a final drain,
 * releases the encoder and posts virtual-display teardown to the handler. Two monitors coordinate
 * the caller and worker threads: one for thread readiness and one for the recording request.
 */
package lab.ggoma.core;

import android.content.Context;
import android.content.Intent;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.lanrivio.streetgamer.util.LogUtils;
import com.lanrivio.streetgamer.util.StaticHandlerFactory;

import lab.ggoma.config.GGomaConfig;
import lab.ggoma.config.GGomaVideoConfig;
import lab.ggoma.utils.GGomaMediaServiceUtil;

public class GGomaDisplayEncoderCore implements Runnable {
	private static final String TAG = "GGOMA_Video_"+GGomaDisplayEncoderCore.class.getSimpleName();

	/**
	 * Guards the mThreadReady/mThreadRunning handshake between prepare and run.
	 */
	private final Object mReadyFence = new Object();
	private boolean mThreadReady;
	private boolean mThreadRunning;

	/**
	 * Guards mRecordingRequested; the worker waits on this monitor until recording is requested.
	 */
	private final Object mRecordingFence = new Object();
	private volatile boolean mRecordingRequested;

	private Context mContext = null;

	private GGomaVideoEncoderCore mEncoderCore = null;

	private MediaProjection mMediaProjection = null;
	private VirtualDisplay mVirtualDisplay = null;
	private MediaProjectionManager mediaProjectionMgr = null;
	private Intent projectionIntent = null;

	private Handler mHandler = null;

	private int mWidth = -1;
	private int mHeight = -1;

    private int projectionResultCode = 0;
    private boolean isLiveMode = false;
	private boolean isOnPause = false;

	public GGomaDisplayEncoderCore() {
		mHandler = StaticHandlerFactory.create(newHandler);
    }

	/*
		GGOMA - 화면 녹화 모드의 경우 새로운 권한 요구 이벤트를 해당 메서드를 통해 받는다.
				(리소스의 차이를 GGOMA 내부로 격리시키기 위한 조치)
	 */
	public void createMediaProjection(MediaProjectionManager mediaProjectionManager, int resultCode,
									  Intent intent){
        mediaProjectionMgr = mediaProjectionManager;
        // Cloned so that later changes to the caller's Intent do not alter the stored projection
        // grant.
        projectionIntent = (Intent) intent.clone();
        projectionResultCode = resultCode;
	}

	/**
	 * Depends on init having set mContext, mWidth, mHeight and a started encoder, and on
	 * createMediaProjection having stored the result code and intent. The display is created only
	 * once; later calls with a display present return true without changes. Size comes from the
	 * video config, density from the default display's metrics.
	 */
	private boolean virtualDisplayStart() {
				WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
				DisplayMetrics mMetrics = new DisplayMetrics();
				windowManager.getDefaultDisplay().getMetrics(mMetrics);

				if(mVirtualDisplay == null) {
					// Replaces the manager given to createMediaProjection with one fetched from
					// mContext.
					mediaProjectionMgr = (MediaProjectionManager) mContext.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
					mMediaProjection = mediaProjectionMgr.getMediaProjection(projectionResultCode, projectionIntent);
                    mVirtualDisplay = mMediaProjection.createVirtualDisplay("GGomaScreenSharing",
                            mWidth, mHeight, mMetrics.densityDpi, DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR,
                            mEncoderCore.getInputSurface(), null, null);
					if(mVirtualDisplay == null){
						return false;
					}
					LogUtils.v(TAG,"VirtualDisplay create flag 16 mWidth  "+mWidth+" mHeight : "+mHeight+" dip"+mMetrics.densityDpi);
				}
        return true;
	}

	/**
	 * mMediaProjection is stopped but not nulled; only the display reference is cleared.
	 */
	private void virtualDisplayStop(){
		if(mMediaProjection != null) {
			mMediaProjection.stop();
		}

		if(mVirtualDisplay != null) {
			mVirtualDisplay.release();
			mVirtualDisplay = null;
		}
	}

	/**
	 * Ignores every message; the handler is used only to post the teardown at the end of run.
	 */
	private StaticHandlerFactory.IStaticHandler newHandler = new StaticHandlerFactory.IStaticHandler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Any exception, encoder init failure or virtual-display failure returns false. The encoder is
	 * started before the virtual display is created, so its input Surface exists when the display
	 * attaches to it.
	 */
	public boolean init(GGomaConfig ggomaConfig, Context context, boolean isLiveMode) {
		try {
			mContext = context;
			this.isLiveMode = isLiveMode;
			isOnPause = false;

			mThreadReady = false;
			mThreadRunning = false;
			mRecordingRequested = false;

			GGomaVideoConfig videoConfig = ggomaConfig.getVideoConfig();

            mEncoderCore = new GGomaVideoEncoderCore();
            mEncoderCore.setLiveMode(this.isLiveMode);
			if (mEncoderCore.init(videoConfig.mWidth, videoConfig.mHeight, videoConfig.mBitRate, "DisplayEncoderCore") == false) {
				return false;
			}

			mEncoderCore.startEncoder();
			// Must be set before virtualDisplayStart, which sizes the display from these fields.
			mWidth = videoConfig.mWidth;
			mHeight = videoConfig.mHeight;

			if(virtualDisplayStart()== false){
				mEncoderCore.release();
				mEncoderCore = null;
				return false;
			}
		}
		catch (Exception e) {
			LogUtils.v(TAG, e.toString());
			if (mEncoderCore != null) {
				mEncoderCore.release();
				mEncoderCore = null;
			}
			return false;
		}
		return true;
	}

	public GGomaEncoderCore getEncodeCore() {
		return mEncoderCore;
	}

	public void setMuxer(GGomaMuxer muxer) {
		if (mEncoderCore != null) {
			mEncoderCore.mMuxer = muxer;
		}
	}

	/**
	 * prepare returns only after the worker has signalled ready. The worker checks
	 * mRecordingRequested in a loop before waiting, so the flag is seen even if this notify lands
	 * before it waits.
	 */
	public void startProcessing() {
		prepare();
		synchronized (mRecordingFence) {
			mRecordingRequested = true;
			mRecordingFence.notify();
		}
	}

	/**
	 * No notify is sent: the drain loop in run reads the flag on its next pass, at most about 30
	 * ms later while not paused or 1 s while paused.
	 */
	public void stopProcessing(){
		synchronized (mRecordingFence){
			mRecordingRequested = false;
		}
	}

	/**
	 * While paused, the worker skips draining and sleeps 1 s per pass.
	 */
	public void pause() {
		isOnPause = true;
		if (mEncoderCore != null) {
			mEncoderCore.mIspause = true;
		}
	}

	public void resume() {
		isOnPause = false;
		if (mEncoderCore != null) {
			mEncoderCore.mIspause = false;
        }
	}

	/**
	 * Starts a minimum-priority worker and blocks on mReadyFence until run sets mThreadReady. The
	 * loop re-checks the flag, so a spurious wakeup keeps it waiting.
	 */
	private void prepare(){
		synchronized (mReadyFence){
			if(!mThreadRunning){
				Thread thread = new Thread(this,"GGomaDisEnc");
				thread.setPriority(Thread.MIN_PRIORITY);
				thread.start();
				mThreadRunning = true;
				while(!mThreadReady){
					try{
						mReadyFence.wait();
					}catch (Exception e){}
				}
			}else{
				LogUtils.v(TAG,"Video thread running when start requested");
				return;
			}
		}
	}

	@Override
	public void run() {
		// Wakes prepare, which is blocked until this flag is set.
		synchronized (mReadyFence){
			mThreadReady = true;
			mReadyFence.notify();
		}

        synchronized (mRecordingFence) {
			// Interrupts and spurious wakeups are absorbed; only mRecordingRequested becoming true
			// ends the wait.
			while(!mRecordingRequested) {
				try {
					mRecordingFence.wait();
				}
				catch (InterruptedException x) {
				}
			}
		}

		// Waits 1 s before the first drain.
		GGomaMediaServiceUtil.sleep(1000L);

		if(mEncoderCore != null && mEncoderCore.mEncoder != null){
			LogUtils.v(TAG,"Begin Video transmission to encoder. encoder : "+mEncoderCore.mEncoder);
		}

		// Polls the encoder about every 30 ms while active.
		while(mRecordingRequested){
			if(!isOnPause) {
				if (mEncoderCore != null) {
					mEncoderCore.drainEncoder(false);
				}
                GGomaMediaServiceUtil.sleep(30L);
            } else {
                GGomaMediaServiceUtil.sleep(1000L);
            }
		}
		if(mEncoderCore != null){
			// A final drain with true before release. The field is then nulled, so getEncodeCore
			// returns null and setMuxer does nothing afterwards.
			mEncoderCore.drainEncoder(true);
			mEncoderCore.release();
			mEncoderCore = null;
		}

		synchronized (mReadyFence){
			mThreadRunning = false;
		}

		try{
			// virtualDisplayStop runs on the handler's thread, not on this worker, and only after
			// the encoder has already been released.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					virtualDisplayStop();
				}
			});
		}catch (Exception e){
			LogUtils.v(TAG,e.toString());
		}
    }
}
