/*
 * Stand-in for the com.zenvitec reward SDK's privacy policy manager (the SDK's core and its consent
 * screen are not in the tree): it reads and revokes the consent its use case keeps; the consent
 * screen is not shown, and the listener hears the consent as it stands.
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
        listener.onConsentChanged(isConsentGranted());
    }

    public void revokeConsent() {
        mPrivacyPolicyUseCase.setAccepted(false);
    }
}
