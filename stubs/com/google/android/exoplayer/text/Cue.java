/*
 * Stand-in for ExoPlayer v1's text cue (com.google.android.exoplayer r1.x, not served): one
 * subtitle line. The app only passes lists of it on.
 */
package com.google.android.exoplayer.text;

public class Cue {

    public final CharSequence text;

    public Cue(CharSequence text) {
        this.text = text;
    }
}
