/*
 * Stand-in for adlib's OnNotifyListener (com.rentanix.adlib.adrra.trid, adlib's 3D ad engine, not
 * served here): what the engine's contents send their messages (key, value) to.
 */
package com.rentanix.adlib.adrra.trid;

public interface OnNotifyListener {

	int onNotify(String key, String value);
}
