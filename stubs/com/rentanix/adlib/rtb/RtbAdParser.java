/*
 * Stand-in for adlib's RtbAdParser (com.rentanix.adlib.rtb, adlib's ad SDK, not served here): reads
 * an RTB ad. The format of adlib's RTB server is not here; this reads the ad's fields under the
 * names AdItem gives them: a video ad when it has a videoUrl, an image ad when it has an imageUrl,
 * none otherwise.
 */
package com.rentanix.adlib.rtb;

import com.rentanix.adlib.nativead.aditem.AdItem;
import com.rentanix.adlib.nativead.aditem.ImageAdItem;
import com.rentanix.adlib.nativead.aditem.VideoAdItem;

import org.json.JSONObject;

public class RtbAdParser {

	private static final RtbAdParser INSTANCE = new RtbAdParser();

	public static RtbAdParser getInstance() {
		return INSTANCE;
	}

	public AdItem parseAdItem(JSONObject json) {
		AdItem item;
		if (json.has("videoUrl")) {
			VideoAdItem video = new VideoAdItem();
			video.videoUrl = json.optString("videoUrl");
			video.thumbnailUrl = json.optString("thumbnailUrl", null);
			item = video;
		} else if (json.has("imageUrl")) {
			ImageAdItem image = new ImageAdItem();
			image.imageUrl = json.optString("imageUrl");
			item = image;
		} else {
			return null;
		}
		item.title = json.optString("title", null);
		item.description = json.optString("description", null);
		item.iconUrl = json.optString("iconUrl", null);
		item.rating = (float) json.optDouble("rating", 0);
		item.imageWidth = json.optInt("imageWidth");
		item.imageHeight = json.optInt("imageHeight");
		item.clickUrl = json.optString("clickUrl", null);
		item.impressionUrl = json.optString("impressionUrl", null);
		item.trackingUrl = json.optString("trackingUrl", null);
		return item;
	}
}
