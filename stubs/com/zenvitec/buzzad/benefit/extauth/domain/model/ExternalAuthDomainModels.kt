/*
 * Stand-in for the reward SDK's external-auth domain models (not in the tree).
 */
package com.zenvitec.buzzad.benefit.extauth.domain.model

data class ExternalAuthAccount(val accountId: String)

data class AccountAuthorizationState(val isAuthorized: Boolean)
