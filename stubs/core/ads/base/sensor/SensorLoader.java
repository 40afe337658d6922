/*
 * Stand-in for adlib's core.ads.base.sensor.SensorLoader (adlib's ad core, not served here): reads
 * a sensor for the ad's contents. Only the contents of adlib's engine ask for it, and that engine is
 * not here, so it reads nothing.
 */
package core.ads.base.sensor;

import android.content.Context;

public class SensorLoader {

	public SensorLoader(Context context, String type, SensorListener listener) {
	}

	public void start() {
	}

	public void stop() {
	}
}
