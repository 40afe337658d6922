/*
 * Stand-in for com.pierfrancescosoffritti.youtubeplayer.ui.PlayerUIController (the old
 * android-youtube-player library, not served on any registry). The stand-in player draws no
 * controls, so the buttons it would show or hide do not exist and these calls change nothing.
 */
package com.pierfrancescosoffritti.youtubeplayer.ui;

public class PlayerUIController {
    public void showFullscreenButton(boolean show) {
    }

    public void showYouTubeButton(boolean show) {
    }
}
