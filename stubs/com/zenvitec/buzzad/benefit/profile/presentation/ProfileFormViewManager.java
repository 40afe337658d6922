/*
 * Stand-in for the com.zenvitec reward SDK's profile form (the SDK's profile screen is not in the
 * tree): no form opens, so it hands over a form that is closed at once.
 */
package com.zenvitec.buzzad.benefit.profile.presentation;

import android.content.Context;

import io.reactivex.Single;

public class ProfileFormViewManager {

    public interface OnProfileFormLaunchedListener {
        void onLaunched(Single<Boolean> profileFormClosed);
    }

    private final Context mContext;

    private final String mUnitId;

    public ProfileFormViewManager(Context context, String unitId) {
        mContext = context;
        mUnitId = unitId;
    }

    public void launchProfileForm(OnProfileFormLaunchedListener listener) {
        listener.onLaunched(Single.just(true));
    }
}
