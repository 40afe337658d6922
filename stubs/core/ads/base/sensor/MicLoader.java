/*
 * Stand-in for adlib's core.ads.base.sensor.MicLoader (adlib's ad core, not served here): reads the
 * microphone's level for the ad's contents. Only the contents of adlib's engine ask for it, and that
 * engine is not here, so it records nothing.
 */
package core.ads.base.sensor;

import android.content.Context;

public class MicLoader {

	public MicLoader(Context context, SensorListener listener) {
	}

	public void start() {
	}

	public void stop() {
	}
}
