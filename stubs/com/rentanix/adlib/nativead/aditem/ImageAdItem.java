/*
 * Stand-in for adlib's ImageAdItem (com.rentanix.adlib.nativead.aditem, adlib's ad SDK, not served
 * here): an ad shown as an image.
 */
package com.rentanix.adlib.nativead.aditem;

public class ImageAdItem extends AdItem {

	public String imageUrl;
}
