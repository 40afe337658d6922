/*
 * Stand-in for adlib's VideoAdItem (com.rentanix.adlib.nativead.aditem, adlib's ad SDK, not served
 * here): an ad shown as a video, with its thumbnail.
 */
package com.rentanix.adlib.nativead.aditem;

public class VideoAdItem extends AdItem {

	public String videoUrl;
	public String thumbnailUrl;
}
