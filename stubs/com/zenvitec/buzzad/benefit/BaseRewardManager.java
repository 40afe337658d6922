/*
 * Stand-in for the com.zenvitec reward SDK's base reward manager (the SDK's core is not in the
 * tree): asks the base reward use case for the reward a unit gives on opening its feed and hands it
 * to the listener; clear drops a request still running.
 */
package com.zenvitec.buzzad.benefit;

import com.zenvitec.buzzad.benefit.core.reward.domain.BaseRewardUseCase;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

public class BaseRewardManager {

    private final BaseRewardUseCase mBaseRewardUseCase;

    private final CompositeDisposable mDisposables = new CompositeDisposable();

    public BaseRewardManager(BaseRewardUseCase baseRewardUseCase) {
        mBaseRewardUseCase = baseRewardUseCase;
    }

    public void getAvailableFeedBaseReward(String unitId, final BaseRewardListener listener) {
        mDisposables.add(mBaseRewardUseCase.requestBaseReward(unitId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(listener::onBaseRewardLoaded, error -> listener.onBaseRewardLoaded(0)));
    }

    public void clear() {
        mDisposables.clear();
    }

    public interface BaseRewardListener {
        void onBaseRewardLoaded(int baseReward);
    }
}
