// Stand-in for the YouTube Android Player API's YouTubeThumbnailLoader (not served by a registry):
// shows a video's thumbnail in the YouTubeThumbnailView it was handed with.
package com.google.android.youtube.player;

public interface YouTubeThumbnailLoader {

    void setVideo(String videoId);

    void release();
}
