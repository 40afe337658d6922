/*
 * Stand-in for the com.zenvitec reward SDK's configuration (the SDK's core is not in the tree).
 * Only the members the app calls.
 */
package com.zenvitec.buzzad.benefit;

import android.content.Context;

public class BuzzAdBenefitConfig {

    private final Context mContext;

    private BuzzAdBenefitConfig(Builder builder) {
        mContext = builder.mContext;
    }

    public static class Builder {

        private final Context mContext;

        public Builder(Context context) {
            mContext = context;
        }

        public BuzzAdBenefitConfig build() {
            return new BuzzAdBenefitConfig(this);
        }
    }
}
