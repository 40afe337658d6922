/*
 * Stand-in for the com.zenvitec reward SDK's feed screen view model (the SDK's core is not in the
 * tree): the feed's total reward, its banner setting from the remote config, and the base reward
 * given on opening the feed.
 */
package com.zenvitec.buzzad.benefit.presentation.feed.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.zenvitec.buzzad.benefit.core.models.UserProfile
import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase
import com.zenvitec.buzzad.benefit.presentation.feed.FeedConfig
import com.zenvitec.buzzad.benefit.presentation.feed.FeedListItemLoader
import com.zenvitec.buzzad.benefit.presentation.feed.FeedRemoteConfig
import com.zenvitec.buzzad.benefit.presentation.feed.config.FeedBannerConfig
import com.zenvitec.lib.BuzzLog
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class FeedViewModel(
    private val feedConfig: FeedConfig,
    private val feedListItemLoader: FeedListItemLoader,
    private val cpsFeedListItemLoader: FeedListItemLoader,
    feedRemoteConfig: FeedRemoteConfig,
    private val baseRewardUseCase: BaseRewardUseCase,
    private val userProfile: UserProfile?,
    private val pointManager: Any?,
) : ViewModel() {
    val totalReward = MutableLiveData<Int>()
    val bannerConfig = MutableLiveData<FeedBannerConfig>()
    val receivedBaseReward = MutableLiveData<Int>()
    val bridgePointReceivedBaseReward = MutableLiveData<Int>()
    val optInAndShowPopSuccess = MutableLiveData<Boolean>()

    private val disposables = CompositeDisposable()

    init {
        disposables.add(
            feedRemoteConfig.getFeedBannerConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ bannerConfig.value = it }, { BuzzLog.e(TAG, "No feed banner config", it) })
        )
    }

    fun requestBaseRewardIfAvailable() {
        disposables.add(
            baseRewardUseCase.requestBaseReward(feedConfig.unitId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ reward -> if (reward > 0) receivedBaseReward.value = reward }, { BuzzLog.e(TAG, "No base reward", it) })
        )
    }

    fun hasFeedItems(): Boolean = feedListItemLoader.feedListItems.isNotEmpty()

    fun hasCpsAds(): Boolean = cpsFeedListItemLoader.feedListItems.isNotEmpty()

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    companion object {
        private const val TAG = "FeedViewModel"
    }
}
