/*
 * Abstract base for the app's video players. A subclass receives the callback interface, the
 * hosting BaseActivity and the video data in initialize(), keeps them in the protected fields, and
 * then exposes play, pause, resume, release, fullscreen and view-binding controls. It reports back
 * through ISGRPlayerInterface.
 */
package com.lanrivio.streetgamer.player;

import android.view.View;

import com.lanrivio.streetgamer.data.VideoData;
import com.lanrivio.streetgamer.ui.activity.BaseActivity;

public abstract class SGRPlayer {

    /** 플레이어 상태 */
    public static final int SGRPLAYER_STATE_PLAY     = 1001;
    public static final int SGRPLAYER_STATE_PAUSE    = 1002;
    public static final int SGRPLAYER_STATE_RESUME   = 1003;

    protected ISGRPlayerInterface mInterface;
    protected BaseActivity mActivity;
    protected VideoData mVideoData;

    public interface ISGRPlayerInterface{
        /**
         * state is one of the SGRPLAYER_STATE_* codes declared above.
         */
        void onPlayerState(int state);
        void onError(int errCode);
        void onFullScreen(boolean isFullScreen);
    }

    public abstract void initialize(ISGRPlayerInterface ir, BaseActivity act, VideoData data);
    public abstract void setFullScreen(boolean isFullScreen);
    public abstract void play();
    public abstract void release();
    public abstract void pause();
    public abstract void resume();
    public abstract int getCurrentTimeMillis();
    public abstract boolean isPlaying();
    public abstract void setView(View view);
    public abstract void setVideoInfo(VideoData data);


}
