/*
 * Single-method callback; implementers act in onSuccess when notified.
 */
package com.lanrivio.streetgamer.ui.widget;

public interface RewardedAdListener {
    public void onSuccess();
}
