/*
 * Stand-in for the com.zenvitec reward SDK's configuration (the SDK's core is not in the tree).
 * Only the members the app calls, and the unit configs (pop, ...) the SDK's units read.
 */
package com.zenvitec.buzzad.benefit;

import android.content.Context;

import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase;
import com.zenvitec.buzzad.benefit.core.ad.AdConfig;
import com.zenvitec.buzzad.benefit.presentation.click.ExternalAuthClickCommandFactory;

public class BuzzAdBenefitConfig {

    private final Context mContext;

    private final String mAppId;

    private final java.util.List<UnitConfig> mUnitConfigs;

    private BuzzAdBenefitConfig(Builder builder) {
        mContext = builder.mContext;
        mAppId = builder.mAppId;
        mUnitConfigs = builder.mUnitConfigs;
    }

    public String getAppId() {
        return mAppId;
    }

    /**
     * The unit config added for the unit, when it is of the class asked for; else null.
     */
    public <T> T getUnitConfig(String unitId, Class<T> unitConfigClass) {
        for (UnitConfig unitConfig : mUnitConfigs) {
            if (unitConfig.getUnitId().equals(unitId) && unitConfigClass.isInstance(unitConfig)) {
                return unitConfigClass.cast(unitConfig);
            }
        }
        return null;
    }

    public java.util.List<UnitConfig> getUnitConfigs() {
        return mUnitConfigs;
    }

    public static class Builder {

        private Context mContext;

        private String mAppId;

        private final java.util.List<UnitConfig> mUnitConfigs = new java.util.ArrayList<>();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder(String appId) {
            mAppId = appId;
        }

        public Builder add(UnitConfig unitConfig) {
            mUnitConfigs.add(unitConfig);
            return this;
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
