/*
 * Stand-in for the com.zenvitec reward SDK's configuration (the SDK's core is not in the tree).
 * Only the members the app calls.
 */
package com.zenvitec.buzzad.benefit;

import android.content.Context;

import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase;
import com.zenvitec.buzzad.benefit.core.ad.AdConfig;
import com.zenvitec.buzzad.benefit.presentation.click.ExternalAuthClickCommandFactory;

public class BuzzAdBenefitConfig {

    private final Context mContext;

    private final String mAppId;

    private BuzzAdBenefitConfig(Builder builder) {
        mContext = builder.mContext;
        mAppId = builder.mAppId;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * The app registers no unit configs, so no unit has one.
     */
    public <T> T getUnitConfig(String unitId, Class<T> unitConfigClass) {
        return null;
    }

    public static class Builder {

        private Context mContext;

        private String mAppId;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder(String appId) {
            mAppId = appId;
        }

        public BuzzAdBenefitConfig build() {
            return new BuzzAdBenefitConfig(this);
        }
    }

    private AdConfig mAdConfig;

    /**
     * The ad feature's configuration: the anonymous-user check, and clicks going through the
     * external sign-in check.
     */
    public <T extends FeatureConfig> T getFeatureConfig(ConfigurableFeature feature, Class<T> featureConfigClass) {
        if (feature != ConfigurableFeature.AD) {
            return null;
        }
        if (mAdConfig == null) {
            IsAnonymousUsecase isAnonymousUsecase = new IsAnonymousUsecase();
            mAdConfig = new AdConfig(isAnonymousUsecase, new ExternalAuthClickCommandFactory(isAnonymousUsecase));
        }
        return featureConfigClass.cast(mAdConfig);
    }
}
