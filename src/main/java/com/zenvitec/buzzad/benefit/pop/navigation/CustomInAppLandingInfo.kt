/*
 * Bundles the content fragment with an optional title resource and toolbar flag.
 */
package com.zenvitec.buzzad.benefit.pop.navigation

import androidx.fragment.app.Fragment

class CustomInAppLandingInfo @JvmOverloads constructor(
    val fragment: Fragment,
    val titleResId: Int = 0,
    val showToolbar: Boolean = true,
) {
}
