/*
 * Stand-in for the reward SDK's external-auth response models (not in the tree): the account, its
 * authorization state at a provider, and a login provider.
 */
package com.zenvitec.buzzad.benefit.extauth.data.model

data class GetAccountResponse(val accountId: String)

data class GetAccountAuthorizationStateResponse(val authorized: Boolean)

data class ExternalAuthProvider(val key: String, val name: String, val loginUrl: String)
