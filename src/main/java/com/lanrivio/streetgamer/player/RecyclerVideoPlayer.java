/*
 * Plays a video URL on a TextureView through a MediaPlayer that loops with the sound muted, and
 * reports prepare, start, stop and error to a PlayerStateListener. With the three-argument
 * constructor the view listens to its own texture. When the texture becomes available, startVideo
 * wraps it in a Surface and prepares asynchronously; when the texture is destroyed, the player and
 * surface are released. The first play() starts the prepared player, and a play() after stop()
 * re-prepares so that onPrepared restarts playback.
 */
package com.lanrivio.streetgamer.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

public class RecyclerVideoPlayer extends TextureView implements TextureView.SurfaceTextureListener {

    MediaPlayer mp;
    String url;
    Context context;

    Surface surface;
    SurfaceTexture surfaceTexture;
    /**
     * Self reference passed to onPrepare from inside the anonymous listener, where this would mean
     * the listener object.
     */
    RecyclerVideoPlayer root;
    PlayerStateListener mPlayerStateListener;
    /**
     * Set by the first play(); while it is true, onPrepared starts playback itself, which is how
     * play() after stop() resumes.
     */
    boolean mIsStart;

    /**
     * Layout constructor: it registers no texture listener and sets no URL or state listener, so
     * nothing plays on its own.
     */
    public RecyclerVideoPlayer(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        this.context = context;
    }

    public RecyclerVideoPlayer(String url, Context context, PlayerStateListener listener) {
        super(context);
        setSurfaceTextureListener(this);

        this.url = url;
        this.context = context;
        this.mPlayerStateListener = listener;
        root = this;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int i, int i1) {
        this.surfaceTexture = surfaceTexture;
        startVideo(surfaceTexture);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int i, int i1) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {

        // Returning true lets the framework release the surface texture; the MediaPlayer and
        // Surface are released here and rebuilt when the texture is available again.
        if(mp != null) {
            mp.release();
            mp = null;
        }
        if(surface != null) {
            surface.release();
            surface = null;
        }
        if(mPlayerStateListener != null) mPlayerStateListener.onStop();
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    public void setVideo(String url) {
        this.url = url;
    }

    /**
     * mPlayerStateListener must already be set, because every callback below calls it without a
     * null check.
     */
    public void startVideo(SurfaceTexture surfaceTexture) {
        //Create a new media player and set the listeners

        surface = new Surface(surfaceTexture);
        mp = new MediaPlayer();
        mIsStart = false;
        mp.setSurface(surface);

        try {
            mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.setLooping(true);
                    mediaPlayer.setVolume(0, 0);
                    if(mIsStart) mediaPlayer.start();
                    mPlayerStateListener.onPrepare(root);
                }
            });
            mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {

                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    mPlayerStateListener.onError();
                    // Returning false marks the error as unhandled, so MediaPlayer goes on to call
                    // its completion listener, and none is set here.
                    return false;
                }
            });
            mp.setDataSource(url);
            mp.prepareAsync();
        }catch(Exception e){
            mPlayerStateListener.onError();
        }
    }

    public void stop() {
        if(mp != null && mp.isPlaying()) {
            mp.stop();
            mPlayerStateListener.onStop();
        }
    }

    public void play() {
        if(mp != null) {
            if(!mIsStart) {
                mp.start();
                mIsStart = true;
            } else {

                try {
                    // A stopped MediaPlayer has to be prepared again before it can play; the start
                    // then happens in onPrepared because mIsStart stays true.
                    mp.prepareAsync();
                } catch (Exception e) {
                    e.printStackTrace();
                    mIsStart = false;
                    mPlayerStateListener.onError();
                    return;
                }
            }
            mPlayerStateListener.onStart();
        }
    }

    public interface PlayerStateListener {
        public void onPrepare(RecyclerVideoPlayer player);
        public void onError();
        public void onStart();
        public void onStop();
    }
}
