package com.lanrivio.streetgamer.record.aot;

/**
 * Completion callback of a network step started from the floating controls (the YouTube live
 * setup): whether it succeeded, its result text, and an error message key that is empty on
 * success.
 */
public interface NetworkListener {
    void onCompleteCallback(boolean isSuccess, String result, String errorMsgKey);
}
