/*
 * Stand-in for adlib's core.ads.base.AdBase (adlib's ad core, not served here): the base of an ad
 * slot. Adlib's ad server can't be had here, so every load answers "no fill" to the ad's owner.
 */
package core.ads.base;

import android.content.Context;
import android.widget.FrameLayout;

import com.rentanix.adlib.AdError;

public abstract class AdBase implements AdListener {

	protected final Context context;
	protected final FrameLayout parent;
	protected AdListener adOwner;
	protected String slotKey;
	protected Object adData;
	protected String alignValue;
	protected boolean reusable = false;
	protected AdlibTypes.MenuState menuState = AdlibTypes.MenuState.ALL;

	public AdBase(Context context) {
		this(context, null);
	}

	public AdBase(Context context, FrameLayout parent) {
		this.context = context;
		this.parent = parent;
	}

	public abstract void setAdListener(AdListener adListener);

	public void setGappingMenuState(AdlibTypes.MenuState menuState) {
		this.menuState = menuState;
	}

	public void loadAd(String slotKey, AdlibTypes.ContentsType type) {
		this.slotKey = slotKey;
		if (adOwner != null) {
			adOwner.onFailedToReceiveAd(AdError.NO_FILL);
		}
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/**
	 * Hides the ad's view; no ad view is ever shown here.
	 */
	public void hideAd() {
	}

	public void releaseAd() {
		hideAd();
		adData = null;
	}
}
