/*
 * Stand-in for the com.zenvitec reward SDK's ad load error (the SDK's core is not in the tree): its
 * message names the error type.
 */
package com.zenvitec.buzzad.benefit.core.ad;

public class AdError extends Exception {

    public enum AdErrorType {
        NETWORK_ERROR,
        NOT_INITIALIZED
    }

    public AdError(AdErrorType adErrorType) {
        super(adErrorType.name());
    }
}
