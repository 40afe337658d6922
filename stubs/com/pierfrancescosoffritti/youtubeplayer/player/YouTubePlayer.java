/*
 * Stand-in for com.pierfrancescosoffritti.youtubeplayer.player.YouTubePlayer (the old
 * android-youtube-player library, not served on any registry): the player a YouTubePlayerView hands
 * to its init listener.
 */
package com.pierfrancescosoffritti.youtubeplayer.player;

public interface YouTubePlayer {
    void addListener(YouTubePlayerListener listener);

    void loadVideo(String videoId, float startSeconds);

    void play();

    void pause();

    void setVolume(int volumePercent);
}
