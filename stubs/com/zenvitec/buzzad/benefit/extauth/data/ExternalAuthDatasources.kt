/*
 * Stand-in for the reward SDK's external-auth data source interfaces (not in the tree): the members
 * the tree's local and remote sources implement.
 */
package com.zenvitec.buzzad.benefit.extauth.data

import com.zenvitec.buzzad.benefit.extauth.data.model.ExternalAuthProvider
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountAuthorizationStateResponse
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountResponse
import io.reactivex.Single

interface ExternalAuthAccountDatasource {
    fun getAccount(): Single<GetAccountResponse>
}

interface ExternalAuthAccountAuthorizationStateDatasource {
    fun getAccountAuthorizationState(authProviderKey: String): Single<GetAccountAuthorizationStateResponse>
}

interface ExternalAuthAccountIdDatasource {
    fun loadAccountId(): String?
    fun saveAccountId(accountId: String)
    fun resetAccountId()
}

interface ExternalAuthSessionDatasource {
    fun cacheSession(session: String)
    fun loadSession(): String?
    fun resetSession()
}

interface ExternalAuthProviderDatasource {
    fun loadCurrentAuthProvider(): String?
    fun saveCurrentAuthProvider(provider: String)
    fun resetCurrentAuthProvider()
    fun getAuthProviders(returnUrl: String): Single<List<ExternalAuthProvider>>
}
