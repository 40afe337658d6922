/*
 * Wraps the base ad class for one interstitial slot. loadAd makes this object the ad owner, limits
 * the menu to CLOSE_EXCEPT and requests INTERSTITIAL_OLD contents for the slot id given at
 * construction. Each listener callback is passed on to the listener from setAdListener when one is
 * set, and a failed load also hides the ad.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.widget.FrameLayout;

import core.ads.base.AdBase;
import core.ads.base.AdListener;
import core.ads.base.AdlibTypes;

@SuppressWarnings("unused")
public class AdlibGappingAd extends AdBase implements AdListener {

    private AdListener adListener = null;
    private String slotId = null;

    public AdlibGappingAd(Context context, String slotId, FrameLayout parent) {
        super(context, parent);
        this.slotId = slotId;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        // Assigned before the load request, so the owner field already points at this wrapper when
        // loading starts.
        adOwner = this;
        setGappingMenuState(AdlibTypes.MenuState.CLOSE_EXCEPT);
        loadAd(slotId, AdlibTypes.ContentsType.INTERSTITIAL_OLD);
    }

    public void resumeAd() {
        super.onResume();
    }

    public void pauseAd() {
        super.onPause();
    }

    public void destroyAd() {
        super.releaseAd();
    }

    @Override
    public void onReceiveAd() {
        if (adListener != null)
            adListener.onReceiveAd();
    }

    @Override
    public void onFailedToReceiveAd(AdError error) {
        if (adListener != null)
            adListener.onFailedToReceiveAd(error);
        // The ad is hidden even when no listener is set, after any listener has been told of the
        // error.
        hideAd();
    }

    @Override
    public void onReceivedInteraction(String data) {
        if (adListener != null) {
            adListener.onReceivedInteraction(data);
        }
    }

    @Override
    public void onChangeStatus(AdlibTypes.Status status) {
        if (adListener != null) {
            adListener.onChangeStatus(status);
        }
    }

    @Override
    public void onReceiveEvent(AdlibTypes.Event event) {
        if (adListener != null) {
            adListener.onReceiveEvent(event);
        }
    }
}
