/*
 * Stand-in for ExoPlayer v1's SubtitleLayout (com.google.android.exoplayer r1.x, not served): the
 * view subtitles are drawn in. The app only looks it up.
 */
package com.google.android.exoplayer.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class SubtitleLayout extends View {

    public SubtitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
