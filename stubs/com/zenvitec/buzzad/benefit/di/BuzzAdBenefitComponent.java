/*
 * Stand-in for the com.zenvitec reward SDK's base component (the SDK's core is not in the tree):
 * the app-wide objects BuzzAdBenefitProvider builds each unit's component from.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.presentation.di.NativeComponent;
import com.zenvitec.buzzad.benefit.presentation.optin.OptInAndShowCommand;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;

import retrofit2.Retrofit;

public interface BuzzAdBenefitComponent {

    Context getContext();

    String getAppId();

    BuzzAdBenefitConfig getBuzzAdBenefitConfig();

    PrivacyPolicyUseCase getPrivacyPolicyUseCase();

    Retrofit getRetrofit();

    UnitManager getUnitManager();

    OptInAndShowCommand getOptInAndShowCommand();

    NativeComponent.Factory getNativeComponentFactory();

    interface BuzzAdProvider {
        BuzzAdBenefitComponent createBuzzAdBenefitComponent(Context context, BuzzAdBenefitConfig config);
    }
}
