package com.lanrivio.streetgamer.common;

import com.google.android.gms.ads.AdRequest;
import com.google.api.services.youtube.YouTubeScopes;
import com.lanrivio.streetgamer.data.LogData;

/**
 * Values shared across the app: the ad request every banner loads, the YouTube scopes the
 * broadcast account is asked for, and the path log of the current session.
 */
public class StGamerConstants {

    public static final AdRequest AD_REQUEST = new AdRequest.Builder().build();

    /**
     * The screens the user passed through since log-in, written by TaskService and cleared by
     * it; null while no path is being logged.
     */
    public static LogData SEEING_PATH_LIST = null;

    public static class GGOMA {
        public static final String[] YOUTUBE_SCOPES = {YouTubeScopes.YOUTUBE};
    }
}
