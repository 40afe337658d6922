/*
 * Stand-in for the com.zenvitec reward SDK's privacy policy manager (the SDK's core and its consent
 * screen are not in the tree): it reads and revokes the consent its use case keeps. The consent
 * screen is not here: the app's own ad-profile screen (InputPrivacyActivity) asks for the consent
 * before it lets the user on to the feed, so showing it records the consent as given.
 */
package com.zenvitec.buzzad.benefit.privacy;

import android.content.Context;

public class PrivacyPolicyManager {

    public interface OnConsentListener {
        void onConsentChanged(boolean consentGranted);
    }

    private final PrivacyPolicyUseCase mPrivacyPolicyUseCase;

    public PrivacyPolicyManager(PrivacyPolicyUseCase privacyPolicyUseCase) {
        mPrivacyPolicyUseCase = privacyPolicyUseCase;
    }

    public boolean isConsentGranted() {
        return mPrivacyPolicyUseCase.isAccepted();
    }

    public void showConsentUI(Context context, OnConsentListener listener) {
        mPrivacyPolicyUseCase.setAccepted(true);
        listener.onConsentChanged(true);
    }

    public void revokeConsent() {
        mPrivacyPolicyUseCase.setAccepted(false);
    }
}
