/*
 * Stand-in for Kakao AdFit's native ad binder (AdFit is not served; its ads can't be reached, so no
 * ad content arrives): bound to a layout, a click on one of the layout's views is reported to the
 * click listener; unbound, the views no longer answer.
 */
package com.kakao.adfit.ads.na;

import android.view.View;

public class AdFitNativeAdBinder {

    public interface OnAdClickListener {
        void onAdClicked(View view);
    }

    private OnAdClickListener mOnAdClickListener;

    private AdFitNativeAdLayout mLayout;

    public void setOnAdClickListener(OnAdClickListener listener) {
        mOnAdClickListener = listener;
    }

    public void bind(AdFitNativeAdLayout layout) {
        unbind();
        mLayout = layout;
        for (View view : layout.getAdViews()) {
            view.setOnClickListener(v -> {
                if (mOnAdClickListener != null) {
                    mOnAdClickListener.onAdClicked(v);
                }
            });
        }
    }

    public void unbind() {
        if (mLayout != null) {
            for (View view : mLayout.getAdViews()) {
                view.setOnClickListener(null);
            }
            mLayout = null;
        }
    }
}
