/*
 * Stand-in for the com.zenvitec reward SDK's ad load error (the SDK's core is not in the tree): its
 * message names the error type.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import com.zenvitec.buzzad.benefit.core.network.ApiException;

public class AdError extends Exception {

    public enum AdErrorType {
        NETWORK_ERROR,
        NOT_INITIALIZED
    }

    public AdError(AdErrorType adErrorType) {
        super(adErrorType.name());
    }

    public AdError(ApiException.ErrorType errorType) {
        super(errorType.name());
        mErrorType = errorType;
    }

    public AdError(Throwable cause) {
        super(cause);
    }

    private ApiException.ErrorType mErrorType;

    /**
     * The API error this load error stands for, or null when it is not one.
     */
    public ApiException.ErrorType getErrorType() {
        return mErrorType;
    }
}
