/*
 * Stand-in for the Kakao message template link (the Kakao Link v1 SDK is not served here): it holds
 * the URLs and execution parameters its builder sets.
 */
package com.kakao.message.template;

public class LinkObject {

    private final String mMobileWebUrl;

    private final String mAndroidExecutionParams;

    private final String mIosExecutionParams;

    private LinkObject(Builder builder) {
        mMobileWebUrl = builder.mMobileWebUrl;
        mAndroidExecutionParams = builder.mAndroidExecutionParams;
        mIosExecutionParams = builder.mIosExecutionParams;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        private String mMobileWebUrl;

        private String mAndroidExecutionParams;

        private String mIosExecutionParams;

        public Builder setMobileWebUrl(String mobileWebUrl) {
            mMobileWebUrl = mobileWebUrl;
            return this;
        }

        public Builder setAndroidExecutionParams(String androidExecutionParams) {
            mAndroidExecutionParams = androidExecutionParams;
            return this;
        }

        public Builder setIosExecutionParams(String iosExecutionParams) {
            mIosExecutionParams = iosExecutionParams;
            return this;
        }

        public LinkObject build() {
            return new LinkObject(this);
        }
    }
}
