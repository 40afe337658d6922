/*
 * Declares a single callback, onLike, that receives a boolean flag.
 */
package com.lanrivio.streetgamer.ui.common;

public interface OnVideoPlayerActionListener {
    void onLike(boolean isLike);
}
