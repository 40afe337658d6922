package com.lanrivio.streetgamer.exoplayer.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens a video (a URL or a local file) on the old player, sending the player's user agent with
 * the requests.
 */
public class PopupDataSourceFactory implements PopupPlayer.DataSourceFactory {

    private final Context context;
    private final String userAgent;
    private final String uri;

    public PopupDataSourceFactory(Context context, String userAgent, String uri) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    @Override
    public void open(MediaPlayer mediaPlayer, String source) throws IOException {
        Map<String, String> headers = new HashMap<>();
        headers.put("User-Agent", userAgent);
        mediaPlayer.setDataSource(context, Uri.parse(TextUtils.isEmpty(source) ? uri : source), headers);
    }
}
