// Stand-in for the YouTube Android Player API's YouTubeThumbnailView (not served by a registry; the
// YouTube app that hosts it can't run here): an ImageView whose initialize() hands a loader that
// shows a video's still picture from YouTube's image host.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class YouTubeThumbnailView extends ImageView {

    public interface OnInitializedListener {
        void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader);

        void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult result);
    }

    public YouTubeThumbnailView(Context context) {
        super(context);
    }

    public YouTubeThumbnailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubeThumbnailLoader() {
            private boolean released;

            @Override
            public void setVideo(String videoId) {
                if (!released) {
                    ImageLoader.getInstance().displayImage("https://img.youtube.com/vi/" + videoId + "/hqdefault.jpg", YouTubeThumbnailView.this);
                }
            }

            @Override
            public void release() {
                released = true;
            }
        });
    }
}
