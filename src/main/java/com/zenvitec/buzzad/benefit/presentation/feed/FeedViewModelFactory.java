/*
 * Builds the three feed view models when the lifecycle library asks for them. Each is wired from
 * the fields passed in at construction, plus shared objects fetched through Injection and the
 * benefit base component. Loaders come from Injection's per-unit cache, so view models created for
 * the same unit id share the same default and CPS loader instances. Blenders, the remote config
 * and the SDK ads loader are built anew on each call.
 */
package com.zenvitec.buzzad.benefit.presentation.feed;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.zenvitec.adnadloader.SdkRendererFactory;
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase;
import com.zenvitec.buzzad.benefit.core.models.UserProfile;
import com.zenvitec.buzzad.benefit.presentation.feed.ad.FeedSdkAdsLoader;
import com.zenvitec.buzzad.benefit.presentation.feed.blender.DefaultBlender;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedAdViewModel;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedCpsViewModel;
import com.zenvitec.buzzad.benefit.presentation.feed.viewmodel.FeedViewModel;

/**
 * Creates a view model for feed.
 */
public class FeedViewModelFactory implements ViewModelProvider.Factory {
    private final FeedConfig feedConfig;
    private final Context context;
    private final String appId;
    private final String userId;
    private final UserProfile userProfile;

    public FeedViewModelFactory(Context context, FeedConfig feedConfig, String appId, String userId, UserProfile userProfile) {
        this.context = context;
        this.feedConfig = feedConfig;
        this.appId = appId;
        this.userId = userId;
        this.userProfile = userProfile;
    }

    @NonNull
    @Override
    public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
        // isAssignableFrom is true when the requested class is the listed class or one of its
        // supertypes, so a request for plain ViewModel matches this first branch and yields a
        // FeedViewModel; the order of the branches therefore decides which type such a request
        // gets.
        if (modelClass.isAssignableFrom(FeedViewModel.class)) {

            return (T) new FeedViewModel(
                    feedConfig,
                    Injection.getFeedListItemLoader(feedConfig),
                    Injection.getCpsFeedListItemLoader(feedConfig),
                    new FeedRemoteConfig(
                            context,
                            appId,
                            feedConfig.getUnitId(),
                            userId,
                            userProfile
                    ),
                    Injection.getBaseRewardUseCase(),
                    userProfile,
                    BuzzAdBenefitBase.getInstance().getBenefitBaseComponent().pointManager()
            );

        } else if (modelClass.isAssignableFrom(FeedAdViewModel.class)) {

            // Receives its own new DefaultBlender built from the unit's benefit settings, separate
            // from the blender held inside the cached default loader passed alongside it.
            return (T) new FeedAdViewModel(
                    context,
                    feedConfig,
                    Injection.getPrivacyPolicyUseCase(),
                    new FeedSdkAdsLoader(new SdkRendererFactory(context)),
                    Injection.getFeedListItemLoader(feedConfig),
                    new DefaultBlender(Injection.getUnitManager().getBenefitSettings(feedConfig.getUnitId()))
            );

        } else if (modelClass.isAssignableFrom(FeedCpsViewModel.class)) {

            return (T) new FeedCpsViewModel(
                    context,
                    feedConfig,
                    Injection.getFetchCpsCategoryUseCase(),
                    Injection.getPrivacyPolicyUseCase(),
                    Injection.getCpsFeedListItemLoader(feedConfig)
            );
        }

        // Any requested class that none of the three feed view models can be assigned to ends
        // here.
        throw new IllegalArgumentException("Unknown ViewModel class");
    }
}
