/*
 * Keeps the pop opt-in as one boolean in the injected DataStore under PREF_KEY_ENABLED_POP; a
 * missing value reads as disabled, and one method also requires BuzzAdPop's permission.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.content.Context

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.BuzzAdPop

import javax.inject.Inject

class BuzzAdPopOptInManager @Inject constructor(private val dataStore: DataStore) {

    /**
     * Reads the flag twice; the null check keeps the second read's !! from throwing when nothing
     * was stored.
     */
    fun isPopEnabledAndHasPermission(context: Context): Boolean {
        if (dataStore.get(PREF_KEY_ENABLED_POP, Boolean::class.java) != null
            && dataStore.get(PREF_KEY_ENABLED_POP, Boolean::class.java)!! && BuzzAdPop.hasPermission(context)) {
            return true
        }
        return false
    }

    fun isPopEnabled(): Boolean {
        return dataStore.get(PREF_KEY_ENABLED_POP, Boolean::class.java) ?: false
    }

    fun enablePop() {
        dataStore[PREF_KEY_ENABLED_POP] = true
    }

    fun disablePop() {
        dataStore[PREF_KEY_ENABLED_POP] = false
    }

    companion object {
        const val PREF_KEY_ENABLED_POP = "enabled-pop"
    }
}
