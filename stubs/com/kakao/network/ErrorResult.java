/*
 * Stand-in for the Kakao SDK's request error (the Kakao Link v1 SDK is not served here): it carries
 * the error message.
 */
package com.kakao.network;

public class ErrorResult {

    private final String mErrorMessage;

    public ErrorResult(String errorMessage) {
        mErrorMessage = errorMessage;
    }

    @Override
    public String toString() {
        return "ErrorResult{errorMessage='" + mErrorMessage + "'}";
    }
}
