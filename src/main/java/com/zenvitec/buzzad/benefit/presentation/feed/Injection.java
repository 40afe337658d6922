/*
 * Holds a lazily created singleton whose two maps cache one FeedListItemLoader per unit id, one
 * map for default loaders and one for CPS loaders. Its static getters either return a cached
 * loader or pass through to objects from the benefit base component. A loader is built on the
 * first request for a unit and reused until removeLoaders drops that unit from both maps.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.ad.domain.usecase.FetchCpsCategoryUseCase;
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;
import com.zenvitec.buzzad.benefit.core.unit.UnitManager;
import com.zenvitec.buzzad.benefit.presentation.feed.blender.CpsBlender;
import com.zenvitec.buzzad.benefit.presentation.feed.blender.DefaultBlender;
import com.zenvitec.buzzad.benefit.privacy.PrivacyPolicyUseCase;

import java.util.HashMap;
import java.util.Map;

public class Injection {

    @Nullable
    private static Injection instance;
    private final Map<String, FeedListItemLoader> feedListItemLoaders = new HashMap<>();
    private final Map<String, FeedListItemLoader> cpsFeedListItemLoaders = new HashMap<>();

    /**
     * The null check and the creation happen under the class lock, so concurrent first calls still
     * end up with one instance.
     */
    private static Injection getInstance() {
        synchronized (Injection.class) {
            if (instance == null) {
                instance = new Injection();
            }
        }
        return instance;
    }

    @NonNull
    static UnitManager getUnitManager() {
        return BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().unitManager();
    }

    @NonNull
    public static PrivacyPolicyUseCase getPrivacyPolicyUseCase() {
        return BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().privacyPolicyUseCase();
    }

    @NonNull
    static FetchCpsCategoryUseCase getFetchCpsCategoryUseCase() {
        return BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().fetchCpsCategoryUseCase();
    }

    @NonNull
    static BaseRewardUseCase getBaseRewardUseCase() {
        return BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().fetchBaseRewardUseCase();
    }

    @NonNull
    static FeedListItemLoader getFeedListItemLoader(FeedConfig feedConfig) {
        Injection injection = getInstance();
        // The cache is keyed only by unit id, so the first FeedConfig seen for a unit fixes the
        // loader; a later call with a different config for the same unit gets the loader built
        // from the first one, including its articles flag.
        FeedListItemLoader loader = injection.feedListItemLoaders.get(feedConfig.getUnitId());
        if (loader == null) {
            loader = new FeedListItemLoader(
                    feedConfig,
                    new DefaultBlender(getUnitManager().getBenefitSettings(feedConfig.getUnitId())),
                    !feedConfig.isArticlesEnabled()
            );
            injection.feedListItemLoaders.put(feedConfig.getUnitId(), loader);
        }

        return loader;
    }

    @NonNull
    static FeedListItemLoader getCpsFeedListItemLoader(FeedConfig feedConfig) {
        Injection injection = getInstance();
        FeedListItemLoader loader = injection.cpsFeedListItemLoaders.get(feedConfig.getUnitId());
        if (loader == null) {
            loader = new FeedListItemLoader(
                    feedConfig,
                    new CpsBlender(),
                    true
            );
            injection.cpsFeedListItemLoaders.put(feedConfig.getUnitId(), loader);
        }

        return loader;
    }

    /**
     * Removes the unit from both caches, so the next getter call for that unit builds a new loader
     * and blender; an unknown unit id leaves the maps unchanged.
     */
    static void removeLoaders(String unitId) {
        if (getInstance().feedListItemLoaders != null) getInstance().feedListItemLoaders.remove(unitId);
        if (getInstance().cpsFeedListItemLoaders != null) getInstance().cpsFeedListItemLoaders.remove(unitId);
    }
}
