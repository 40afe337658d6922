/*
 * Stand-in for com.pierfrancescosoffritti.youtubeplayer.player.AbstractYouTubePlayerListener (the
 * old android-youtube-player library, not served on any registry): a YouTubePlayerListener that
 * ignores every event, so a caller overrides only the ones it needs.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public abstract class AbstractYouTubePlayerListener implements YouTubePlayerListener {
    @Override
    public void onReady() {
    }

    @Override
    public void onStateChange(int state) {
    }

    @Override
    public void onPlaybackQualityChange(String playbackQuality) {
    }

    @Override
    public void onPlaybackRateChange(String playbackRate) {
    }

    @Override
    public void onError(int error) {
    }

    @Override
    public void onApiChange() {
    }

    @Override
    public void onCurrentSecond(float second) {
    }

    @Override
    public void onVideoDuration(float duration) {
    }

    @Override
    public void onVideoId(String videoId) {
    }

    @Override
    public void onMessage(String message) {
    }
}
