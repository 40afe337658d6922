/*
 * Stand-in for the Kakao SDK's response callback (the Kakao Link v1 SDK is not served here).
 */
package com.kakao.network.callback;

import com.kakao.network.ErrorResult;

public abstract class ResponseCallback<T> {

    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(T result);
}
