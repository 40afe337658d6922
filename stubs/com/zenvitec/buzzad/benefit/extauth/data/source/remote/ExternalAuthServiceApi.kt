/*
 * Stand-in for the reward SDK's external-auth server API (the server can't be had): a plain
 * stand-in whose calls fail, as no external-auth server answers.
 */
package com.zenvitec.buzzad.benefit.extauth.data.source.remote

import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountAuthorizationStateResponse
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountResponse
import io.reactivex.Single
import java.io.IOException

class ExternalAuthServiceApi {

    fun getAccount(): Single<GetAccountResponse> =
        Single.error(IOException("no external-auth server"))

    fun getAccountAuthorizationState(authProviderKey: String): Single<GetAccountAuthorizationStateResponse> =
        Single.error(IOException("no external-auth server"))
}
