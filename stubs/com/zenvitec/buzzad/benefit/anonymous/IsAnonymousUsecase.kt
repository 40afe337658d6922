/*
 * Stand-in for the reward SDK's anonymous-user check (the SDK's core is not in the tree): the user
 * is anonymous while the app has set no user profile.
 */
package com.zenvitec.buzzad.benefit.anonymous

import com.zenvitec.buzzad.benefit.BuzzAdBenefit

class IsAnonymousUsecase {
    fun execute(): Boolean = BuzzAdBenefit.getUserProfile() == null
}
