/*
 * Stand-in for com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayerListener (the old
 * android-youtube-player library by Pierfrancesco Soffritti, not served on any registry): the
 * events a YouTubePlayer reports to its listeners.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayerListener {
    void onReady();

    void onStateChange(int state);

    void onPlaybackQualityChange(String playbackQuality);

    void onPlaybackRateChange(String playbackRate);

    void onError(int error);

    void onApiChange();

    void onCurrentSecond(float second);

    void onVideoDuration(float duration);

    void onVideoId(String videoId);

    void onMessage(String message);
}
