/*
 * Stand-in for the com.zenvitec reward SDK's base reward request (the SDK's core and its reward
 * server are not in the tree): with no server to reach, it gives no reward.
 */
package com.zenvitec.buzzad.benefit.core.reward.domain;

import io.reactivex.Single;

public class BaseRewardUseCase {

    /**
     * The base reward the unit gives for opening the feed.
     */
    public Single<Integer> requestBaseReward(String unitId) {
        return Single.just(0);
    }
}
