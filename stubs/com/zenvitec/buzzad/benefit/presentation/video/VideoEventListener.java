/*
 * Stand-in for the com.zenvitec reward SDK's video ad listener (the SDK's core is not in the tree):
 * the events of a media view's video. Only the members the SDK's views implement.
 */
package com.zenvitec.buzzad.benefit.presentation.video;

public interface VideoEventListener {
    void onVideoStarted();

    void onVideoEnded();

    void onPause();

    void onResume();

    void onReplay();

    void onLanding();

    void onError(VideoErrorStatus videoErrorStatus, String errorMessage);
}
