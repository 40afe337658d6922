/*
 * Stand-in for adlib's core.ads.base.AdListener (adlib's ad core, not served here): what an ad
 * reports to its owner.
 */
package core.ads.base;

import com.rentanix.adlib.AdError;

public interface AdListener {

	void onReceiveAd();

	void onFailedToReceiveAd(AdError error);

	void onReceivedInteraction(String data);

	void onChangeStatus(AdlibTypes.Status status);

	void onReceiveEvent(AdlibTypes.Event event);
}
