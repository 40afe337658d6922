/*
 * Stand-in for the com.zenvitec reward SDK's privacy policy use case (the SDK's core is not in the
 * tree): it keeps whether the user granted consent to the ad service, in memory.
 */
package com.zenvitec.buzzad.benefit.privacy;

public class PrivacyPolicyUseCase {

    private boolean mAccepted;

    public boolean isAccepted() {
        return mAccepted;
    }

    public void setAccepted(boolean accepted) {
        mAccepted = accepted;
    }
}
