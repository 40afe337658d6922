/*
 * Stand-in for adlib's core.ads.base.sensor.SensorListener (adlib's ad core, not served here): what
 * a sensor or mic loader reports its readings to.
 */
package core.ads.base.sensor;

public interface SensorListener {

	void onSensorValue(String type, String value);
}
