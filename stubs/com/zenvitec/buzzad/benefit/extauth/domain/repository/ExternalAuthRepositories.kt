/*
 * Stand-in for the reward SDK's external-auth repository interfaces (not in the tree): the members
 * the tree's implementations override.
 */
package com.zenvitec.buzzad.benefit.extauth.domain.repository

import com.zenvitec.buzzad.benefit.extauth.domain.model.AccountAuthorizationState
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthAccount
import io.reactivex.Single

interface ExternalAuthAccountRepository {
    fun getAccount(): Single<ExternalAuthAccount>
}

interface ExternalAuthAccountAuthorizationStateRepository {
    fun getAccountAuthorizationState(authProviderKey: String): Single<AccountAuthorizationState>
}
