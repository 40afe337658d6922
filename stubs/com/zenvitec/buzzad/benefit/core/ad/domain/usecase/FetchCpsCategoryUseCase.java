/*
 * Stand-in for the com.zenvitec reward SDK's shopping category fetch (the SDK's core and its ad
 * server are not in the tree): with no server to reach, it fails with a network error.
 */
package com.zenvitec.buzzad.benefit.core.ad.domain.usecase;

import com.zenvitec.buzzad.benefit.core.ad.AdError;

import java.util.List;

import io.reactivex.Single;

public class FetchCpsCategoryUseCase {

    public Single<List<String>> invoke() {
        return Single.error(new AdError(AdError.AdErrorType.NETWORK_ERROR));
    }
}
