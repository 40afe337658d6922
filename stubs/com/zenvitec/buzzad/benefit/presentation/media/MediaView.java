/*
 * Stand-in for the com.zenvitec reward SDK's ad media view (the SDK's core is not in the tree): a
 * FrameLayout that holds the creative it is given. Only the members the app calls.
 */
package com.zenvitec.buzzad.benefit.presentation.media;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zenvitec.buzzad.benefit.core.models.Creative;
import com.zenvitec.buzzad.benefit.presentation.video.VideoEventListener;

public class MediaView extends FrameLayout {

    private Creative mCreative;

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCreative(Creative creative) {
        mCreative = creative;
    }

    private VideoEventListener mVideoEventListener;

    public Creative getCreative() {
        return mCreative;
    }

    /**
     * No video plays here, so the listener hears nothing.
     */
    public VideoEventListener getVideoEventListener() {
        return mVideoEventListener;
    }

    public void setVideoEventListener(VideoEventListener videoEventListener) {
        mVideoEventListener = videoEventListener;
    }
}
