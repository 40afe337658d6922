/*
 * Stand-in for adlib's MediaPlayerManager (com.rentanix.adlib.nativead, adlib's ad SDK, not served
 * here): holds the ad views' media players and the cached ad videos. The SDK's downloader, which
 * fills that cache, is not here, so no video is cached.
 */
package com.rentanix.adlib.nativead;

import android.media.MediaPlayer;

import java.util.HashSet;
import java.util.Set;

public class MediaPlayerManager {

	private static final MediaPlayerManager INSTANCE = new MediaPlayerManager();

	private final Set<MediaPlayer> players = new HashSet<MediaPlayer>();

	public static MediaPlayerManager getInstance() {
		return INSTANCE;
	}

	public String getCachedFilePath(String url) {
		return null;
	}

	public synchronized void registerPlayer(MediaPlayer player) {
		players.add(player);
	}

	public synchronized void releasePlayer(MediaPlayer player) {
		if (player != null && players.remove(player)) {
			player.release();
		}
	}
}
