/*
 * Stand-in for ExoPlayer v1's text cue (com.google.android.exoplayer r1.x, not served): one
 * subtitle line. The app only names the type (lists of it reach its cue listeners).
 */
package com.google.android.exoplayer.text;

public class Cue {
}
