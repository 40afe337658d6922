/*
 * Stand-in for the reward SDK's external-auth response-to-domain mappers (not in the tree).
 */
package com.zenvitec.buzzad.benefit.extauth.data.repository

import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountAuthorizationStateResponse
import com.zenvitec.buzzad.benefit.extauth.data.model.GetAccountResponse
import com.zenvitec.buzzad.benefit.extauth.domain.model.AccountAuthorizationState
import com.zenvitec.buzzad.benefit.extauth.domain.model.ExternalAuthAccount

class GetAccountDataMapper {
    fun transform(response: GetAccountResponse): ExternalAuthAccount = ExternalAuthAccount(response.accountId)
}

class GetAccountAuthorizationStateDataMapper {
    fun transform(response: GetAccountAuthorizationStateResponse): AccountAuthorizationState =
        AccountAuthorizationState(response.authorized)
}
