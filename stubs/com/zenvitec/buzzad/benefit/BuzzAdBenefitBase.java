/*
 * Stand-in for the com.zenvitec reward SDK's base (the SDK's core is not in the tree): made by
 * BuzzAdBenefit.init, it holds the configuration, the core, the base component (the objects the
 * units' components are built from), and registers the SDK's component provider under
 * "BuzzAdBenefit", where the feed's and the pop's screens look for it.
 */
package com.zenvitec.buzzad.benefit;

import android.content.Context;

import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore;
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchCpsCategoryUseCase;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitComponent;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProvider;
import com.zenvitec.buzzad.benefit.di.BuzzAdBenefitProviderKey;
import com.zenvitec.buzzad.benefit.pop.PopConfig;
import com.zenvitec.buzzad.benefit.pop.optin.OptInAndShowPopCommand;
import com.zenvitec.buzzad.benefit.presentation.Launcher;
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent;
import com.zenvitec.buzzad.benefit.presentation.optin.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;
import com.zenvitec.dagger.base.Injection;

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
        BuzzAdBenefitProvider provider = new BuzzAdBenefitProvider();
        provider.createBuzzAdBenefitComponent(context, config);
        Injection.INSTANCE.getProviderMap().put(BuzzAdBenefitProviderKey.providerKey, provider);
        for (UnitConfig unitConfig : config.getUnitConfigs()) {
            unitConfig.onInitialized(context);
        }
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

    public class BenefitBaseComponent implements BuzzAdBenefitComponent {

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

        private final Retrofit mRetrofit = new Retrofit.Builder().baseUrl(BuzzAdBenefitCore.getBaseUrl()).build();

        @Override
        public Context getContext() {
            return mContext;
        }

        @Override
        public String getAppId() {
            return mConfig.getAppId() == null ? "" : mConfig.getAppId();
        }

        @Override
        public BuzzAdBenefitConfig getBuzzAdBenefitConfig() {
            return mConfig;
        }

        @Override
        public PrivacyPolicyUseCase getPrivacyPolicyUseCase() {
            return mPrivacyPolicyUseCase;
        }

        @Override
        public Retrofit getRetrofit() {
            return mRetrofit;
        }

        @Override
        public UnitManager getUnitManager() {
            return mUnitManager;
        }

        /**
         * The feed's opt-in button turns on the pop of the pop unit added; none without one.
         */
        @Override
        public OptInAndShowCommand getOptInAndShowCommand() {
            String popUnitId = null;
            for (UnitConfig unitConfig : mConfig.getUnitConfigs()) {
                if (unitConfig instanceof PopConfig) {
                    popUnitId = unitConfig.getUnitId();
                }
            }
            return popUnitId == null ? null : new OptInAndShowPopCommand(popUnitId, new PreferenceStore(mContext, getAppId()));
        }

        /**
         * The native ad component holds nothing the app asks for.
         */
        @Override
        public NativeComponent.Factory getNativeComponentFactory() {
            return (unitId, nativeConfig, navigateCommand) -> new NativeComponent() { };
        }
    }

    public BuzzAdBenefitCore getCore() {
        return core;
    }

    public Context getContext() {
        return mContext;
    }
}
