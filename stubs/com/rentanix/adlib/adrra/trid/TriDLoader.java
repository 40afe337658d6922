/*
 * Stand-in for adlib's TriDLoader (com.rentanix.adlib.adrra.trid, adlib's 3D ad engine, not served
 * here): gets the engine ready. The engine is not here, so it is never ready and its state is
 * STATE_ENGINE_ERROR.
 */
package com.rentanix.adlib.adrra.trid;

import android.content.Context;
import android.os.Handler;

public class TriDLoader {

	/** The engine failed (callers turn it into their engine error). */
	public static final int STATE_ENGINE_ERROR = 2;

	public TriDLoader(Context context, Handler messageHandler, String engineVersion, Handler stateHandler) {
	}

	public boolean ready() {
		return false;
	}

	public int getState() {
		return STATE_ENGINE_ERROR;
	}

	public String getEnginePath() {
		return "";
	}
}
