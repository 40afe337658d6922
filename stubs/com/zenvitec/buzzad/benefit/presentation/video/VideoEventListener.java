/*
 * Stand-in for the com.zenvitec reward SDK's video event listener (the SDK's core is not in the
 * tree): what a MediaView playing a video creative reports.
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
