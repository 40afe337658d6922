/*
 * Wraps the base ad class for an icon slot, passing the chosen alignment's enum name to the base
 * class on every load. pauseAd marks a reload as pending and then either destroys or hides the ad,
 * depending on the base class's reusable flag. The next resumeAd reloads once, but only if a
 * non-empty slotKey and adData are present, and always clears the mark. Listener callbacks pass
 * through to the optional listener, and a failed load also hides the ad.
 */
package com.rentanix.adlib;

import android.content.Context;
import android.widget.FrameLayout;

import core.ads.base.AdBase;
import core.ads.base.AdListener;
import core.ads.base.AdlibTypes;

@SuppressWarnings("unused")
public class AdlibIconAd extends AdBase implements AdListener {

    /**
     * Set by every pauseAd and cleared by the next resumeAd, whether or not that resume reloads.
     */
    private boolean pendingReload = false;
    /**
     * LEFT until setAlign changes it, and a new value takes effect only at the next loadAd.
     */
    private AdlibTypes.Align align = AdlibTypes.Align.LEFT;
    private AdListener adListener = null;
    private String slotId = null;

    public AdlibIconAd(Context context, String slotId) {
        super(context);
        this.slotId = slotId;
    }

    public AdlibIconAd(Context context, String slotId, FrameLayout parent) {
        super(context, parent);
        this.slotId = slotId;
    }

    public void setAlign(AdlibTypes.Align align) {
        this.align = align;
    }

    @Override
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd() {
        adOwner = this;
        alignValue = align.name();
        loadAd(slotId, AdlibTypes.ContentsType.ICON);
    }

    public void resumeAd() {
        super.onResume();
        if (pendingReload) {
            // A null or empty slotKey, or null adData, skips the reload. The pending flag below is
            // still cleared.
            if (!(slotKey == null || slotKey.equals("")) && adData != null) {
                loadAd();
            }

            pendingReload = false;
        }
    }

    public void pauseAd() {
        super.onPause();
        pendingReload = true;

        // Even a destroyed ad is reloaded on resume if slotKey and adData are still set then.
        if (reusable) {
            destroyAd();
        } else {
            hideAd();
        }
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
