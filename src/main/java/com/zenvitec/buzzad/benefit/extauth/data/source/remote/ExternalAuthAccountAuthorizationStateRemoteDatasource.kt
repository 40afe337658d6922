/*
 * Delegates authorization-state lookups for a provider key directly to the service API, returning
 * its raw response Single with no mapping.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.remote

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountAuthorizationStateDatasource
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountAuthorizationStateResponse
import io.reactivex.Single

class ExternalAuthAccountAuthorizationStateRemoteDatasource(
    private val api: ExternalAuthServiceApi,
) : ExternalAuthAccountAuthorizationStateDatasource {
    /**
     * The key is passed to the API unchanged, and any API error surfaces through the Single.
     */
    override fun getAccountAuthorizationState(authProviderKey: String): Single<GetAccountAuthorizationStateResponse> {
        return api.getAccountAuthorizationState(authProviderKey)
    }
}
