/*
 * Stand-in for the com.zenvitec reward SDK's native ad loader (the SDK's core and its ad networks
 * are not in the tree): each load hands out one plain ad on the main thread, as a network answer
 * would arrive; without init or without a network it answers a load error instead.
 */
package com.zenvitec.buzzad.benefit.presentation.nativead;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.zenvitec.buzzad.benefit.BuzzAdBenefit;
import com.zenvitec.buzzad.benefit.core.ad.AdError;
import com.zenvitec.buzzad.benefit.core.models.Ad;
import com.zenvitec.buzzad.benefit.core.models.Creative;

import java.util.concurrent.atomic.AtomicLong;

public class NativeAdLoader {

    public interface OnAdLoadedListener {
        void onAdLoaded(NativeAd nativeAd);

        void onLoadError(AdError adError);
    }

    private static final AtomicLong sNextAdId = new AtomicLong(1);

    private final String mUnitId;

    public NativeAdLoader(String unitId) {
        mUnitId = unitId;
    }

    public void loadAd(OnAdLoadedListener listener) {
        Context context = BuzzAdBenefit.getContext();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (context == null) {
                listener.onLoadError(new AdError(AdError.AdErrorType.NOT_INITIALIZED));
            } else if (!isOnline(context)) {
                listener.onLoadError(new AdError(AdError.AdErrorType.NETWORK_ERROR));
            } else {
                Ad ad = new Ad("Reward ad", "An ad of unit " + mUnitId, null, new Creative());
                listener.onAdLoaded(new NativeAd(sNextAdId.getAndIncrement(), ad, mUnitId));
            }
        });
    }

    private static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager == null ? null : manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }
}
