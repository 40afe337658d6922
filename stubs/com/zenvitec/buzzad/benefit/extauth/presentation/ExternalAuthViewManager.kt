/*
 * Stand-in for the reward SDK's external-auth screen manager (not in the tree): logged in while a
 * session is kept; the revocation check asks the provider's authorization state and, when it is
 * no longer authorized, drops the session, account id and provider. Its server can't be had, so
 * the check fails and the state stays.
 */
package com.zenvitec.buzzad.benefit.extauth.presentation

import android.content.Context
import com.zenvitec.buzzad.benefit.BuzzAdBenefitBase
import com.zenvitec.buzzad.benefit.core.io.PreferenceStore
import com.zenvitec.buzzad.benefit.extauth.data.repository.ExternalAuthAccountAuthorizationStateRepositoryImpl
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthAccountIdLocalDatasource
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthProviderLocalDatasource
import com.zenvitec.buzzad.benefit.extauth.data.source.local.ExternalAuthSessionLocalDatasource
import com.zenvitec.buzzad.benefit.extauth.data.source.remote.ExternalAuthAccountAuthorizationStateRemoteDatasource
import com.zenvitec.buzzad.benefit.extauth.data.source.remote.ExternalAuthServiceApi
import com.zenvitec.lib.BuzzLog

class ExternalAuthViewManager(context: Context, private val unitId: String) {

    private val dataStore = PreferenceStore(context, BuzzAdBenefitBase.getInstance().core.appId)
    private val sessionDatasource = ExternalAuthSessionLocalDatasource(dataStore)
    private val providerDatasource = ExternalAuthProviderLocalDatasource(dataStore)
    private val accountIdDatasource = ExternalAuthAccountIdLocalDatasource(dataStore)

    fun isLoggedIn(): Boolean = sessionDatasource.loadSession() != null

    fun executeAccountRevocationCheck() {
        val provider = providerDatasource.loadCurrentAuthProvider() ?: return
        ExternalAuthAccountAuthorizationStateRepositoryImpl(
            ExternalAuthAccountAuthorizationStateRemoteDatasource(ExternalAuthServiceApi())
        ).getAccountAuthorizationState(provider).subscribe({ state ->
            if (!state.isAuthorized) {
                sessionDatasource.resetSession()
                accountIdDatasource.resetAccountId()
                providerDatasource.resetCurrentAuthProvider()
            }
        }, { BuzzLog.e(TAG, it) })
    }

    companion object {
        private const val TAG = "ExternalAuthViewManager"
    }
}
