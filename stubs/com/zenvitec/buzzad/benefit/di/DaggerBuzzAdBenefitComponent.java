/*
 * Stand-in for the com.zenvitec reward SDK's generated base component (the SDK's core is not in the
 * tree): it hands out the base's own objects, so the feed's Injection and the units' components
 * share one unit manager and privacy policy.
 */
package com.zenvitec.buzzad.benefit.di;

import android.content.Context;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitConfig;

public final class DaggerBuzzAdBenefitComponent {

    public static Factory factory() {
        return new Factory();
    }

    public static final class Factory {

        public BuzzAdBenefitComponent create(Context context, String appId, BuzzAdBenefitConfig config) {
            return BuzzAdBenefitBase.getInstance().getBenefitBaseComponent();
        }
    }
}
