/*
 * Stand-in for the com.zenvitec reward SDK's ad request (the SDK's core is not in the tree): it
 * holds what its builder is given.
 */
package com.zenvitec.buzzad.benefit.core.ad;

import java.util.List;

public class AdRequestConfig {

    private final Integer mCount;

    private final List<AdType> mSupportedTypes;

    private final boolean mRefresh;

    private final String mRevenueTypes;

    private final String mCpsCategory;

    private AdRequestConfig(Builder builder) {
        mCount = builder.mCount;
        mSupportedTypes = builder.mSupportedTypes;
        mRefresh = builder.mRefresh;
        mRevenueTypes = builder.mRevenueTypes;
        mCpsCategory = builder.mCpsCategory;
    }

    public static class Builder {

        private Integer mCount;

        private List<AdType> mSupportedTypes;

        private boolean mRefresh;

        private String mRevenueTypes;

        private String mCpsCategory;

        public Builder count(Integer count) {
            mCount = count;
            return this;
        }

        public Builder supportedTypes(List<AdType> supportedTypes) {
            mSupportedTypes = supportedTypes;
            return this;
        }

        public Builder refresh(boolean refresh) {
            mRefresh = refresh;
            return this;
        }

        public Builder revenueTypes(String revenueTypes) {
            mRevenueTypes = revenueTypes;
            return this;
        }

        public Builder cpsCategory(String cpsCategory) {
            mCpsCategory = cpsCategory;
            return this;
        }

        public AdRequestConfig build() {
            return new AdRequestConfig(this);
        }
    }
}
