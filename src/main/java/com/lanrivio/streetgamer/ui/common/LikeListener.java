package com.lanrivio.streetgamer.ui.common;

/**
 * Told when the video shown was liked or its like taken back (the old player's info panel).
 */
public interface LikeListener {

    void onLikeChanged(boolean liked);
}
