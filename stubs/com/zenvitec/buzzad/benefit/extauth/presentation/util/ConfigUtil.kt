/*
 * Stand-in for the reward SDK's external-auth config lookup (not in the tree): the app registers
 * no external-auth config, so there is none.
 */
package com.zenvitec.buzzad.benefit.extauth.presentation.util

import com.zenvitec.buzzad.benefit.extauth.BuzzAdBenefitExtauthConfig

object ConfigUtil {
    fun getConfig(): BuzzAdBenefitExtauthConfig? = null
}
