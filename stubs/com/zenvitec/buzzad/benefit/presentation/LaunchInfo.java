/*
 * Stand-in for the com.zenvitec reward SDK's landing request (the SDK's core is not in the tree):
 * the page to open and the ad it is for, if any.
 */
package com.zenvitec.buzzad.benefit.presentation;

import android.net.Uri;

import com.zenvitec.buzzad.benefit.core.models.Ad;

public class LaunchInfo {

    private final Uri mUri;

    private final Ad mAd;

    public LaunchInfo(Uri uri, Ad ad) {
        mUri = uri;
        mAd = ad;
    }

    public Uri getUri() {
        return mUri;
    }

    public Ad getAd() {
        return mAd;
    }
}
