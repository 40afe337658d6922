/*
 * Fetches an account's authorization state for one provider key from the datasource and maps the
 * raw response into the domain model. The mapping runs inside the returned Single, so it happens
 * only on subscription, and datasource errors pass through unchanged.
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository

import com.zenvitec.buzzad.benefit.extauth.data.ExternalAuthAccountAuthorizationStateDatasource
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountAuthorizationStateResponse
import com.zenvitec.buzzad.benefit.extauth.domain.model.AccountAuthorizationState
import com.zenvitec.buzzad.benefit.extauth.domain.repository.ExternalAuthAccountAuthorizationStateRepository
import io.reactivex.Single

class ExternalAuthAccountAuthorizationStateRepositoryImpl(
    private val datasource: ExternalAuthAccountAuthorizationStateDatasource,
) : ExternalAuthAccountAuthorizationStateRepository {
    override fun getAccountAuthorizationState(authProviderKey: String): Single<AccountAuthorizationState> {
        return transform(datasource.getAccountAuthorizationState(authProviderKey))
    }

    /**
     * A fresh mapper is built for each emitted response, and any Single of responses can be passed
     * in, not only the datasource's.
     */
    fun transform(account: Single<GetAccountAuthorizationStateResponse>): Single<AccountAuthorizationState> {
        return account.map { GetAccountAuthorizationStateDataMapper().transform(it) }
    }
}
