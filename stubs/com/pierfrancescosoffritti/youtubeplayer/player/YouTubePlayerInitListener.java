/*
 * Stand-in for com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerInitListener (the old
 * android-youtube-player library, not served on any registry): told once the view's player exists.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerInitListener {
    void onInitSuccess(YouTubePlayer youTubePlayer);
}
