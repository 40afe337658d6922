// Stand-in for the YouTube Android Player API's YouTubeInitializationResult (not served by a
// registry): the reasons a player or thumbnail view could not start, as the code names the type.
package com.google.android.youtube.player;

public enum YouTubeInitializationResult {
    SUCCESS,
    SERVICE_MISSING
}
