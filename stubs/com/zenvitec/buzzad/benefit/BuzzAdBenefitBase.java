/*
 * Stand-in for the com.zenvitec reward SDK's base (the SDK's core is not in the tree): made by
 * BuzzAdBenefit.init, it holds the configuration, the core, the objects the feed asks its base
 * component for, and registers the feed's component provider under "BuzzAdBenefit", where the
 * feed's screens look for it.
 */
package com.zenvitec.buzzad.benefit;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchCpsCategoryUseCase;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig;
import com.zenvitec.buzzad.benefit.presentation.feed.di.DaggerFeedComponent;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponent;
import com.zenvitec.buzzad.benefit.presentation.feed.di.FeedComponentProvider;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;
import com.zenvitec.dagger.base.Injection;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class BuzzAdBenefitBase {

    private static BuzzAdBenefitBase sInstance;

    public final BuzzAdBenefitCore core = new BuzzAdBenefitCore();

    private final Context mContext;

    private final BuzzAdBenefitConfig mConfig;

    private final BenefitBaseComponent mBenefitBaseComponent = new BenefitBaseComponent();

    private BuzzAdBenefitBase(Context context, BuzzAdBenefitConfig config) {
        mContext = context;
        mConfig = config;
    }

    static void init(Context context, BuzzAdBenefitConfig config) {
        sInstance = new BuzzAdBenefitBase(context, config);
        Injection.INSTANCE.getProviderMap().put("BuzzAdBenefit", sInstance.new FeedComponents());
    }

    public static BuzzAdBenefitBase getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("BuzzAdBenefit must be initialized first");
        }
        return sInstance;
    }

    public BuzzAdBenefitConfig getConfig() {
        return mConfig;
    }

    /**
     * The app sets no launcher of its own; landing pages open the default way.
     */
    public Launcher getLauncher() {
        return null;
    }

    public BenefitBaseComponent getBenefitBaseComponent() {
        return mBenefitBaseComponent;
    }

    public static class BenefitBaseComponent {

        private final UnitManager mUnitManager = new UnitManager();

        private final PrivacyPolicyUseCase mPrivacyPolicyUseCase = new PrivacyPolicyUseCase();

        public UnitManager unitManager() {
            return mUnitManager;
        }

        public PrivacyPolicyUseCase privacyPolicyUseCase() {
            return mPrivacyPolicyUseCase;
        }

        public FetchCpsCategoryUseCase fetchCpsCategoryUseCase() {
            return new FetchCpsCategoryUseCase();
        }

        public BaseRewardUseCase fetchBaseRewardUseCase() {
            return new BaseRewardUseCase();
        }

        /**
         * The point balance service is not here; the feed only hands it on.
         */
        public Object pointManager() {
            return null;
        }

        public BaseRewardManager baseRewardManager() {
            return new BaseRewardManager(fetchBaseRewardUseCase());
        }
    }

    /**
     * Builds one feed component per unit from the feed config it is handed, and hands it out again
     * by unit id.
     */
    private class FeedComponents implements FeedComponentProvider {

        private final Map<String, FeedComponent> mFeedComponents = new HashMap<>();

        @Override
        public FeedComponent getFeedComponent(FeedConfig feedConfig) {
            String appId = mConfig.getAppId() == null ? "" : mConfig.getAppId();
            FeedComponent feedComponent = DaggerFeedComponent.factory().create(mContext, appId, feedConfig.getUnitId(), feedConfig, mConfig,
                    mBenefitBaseComponent.privacyPolicyUseCase(), new Retrofit.Builder().baseUrl(BuzzAdBenefitCore.getBaseUrl()).build(),
                    mBenefitBaseComponent.unitManager(), null);
            mFeedComponents.put(feedConfig.getUnitId(), feedComponent);
            return feedComponent;
        }

        @Override
        public FeedComponent getFeedComponent(Context context, String unitId) {
            FeedComponent feedComponent = mFeedComponents.get(unitId);
            if (feedComponent == null) {
                throw new IllegalStateException("No feed config was handed for unit " + unitId);
            }
            return feedComponent;
        }
    }

    public BuzzAdBenefitCore getCore() {
        return core;
    }

    public Context getContext() {
        return mContext;
    }
}
