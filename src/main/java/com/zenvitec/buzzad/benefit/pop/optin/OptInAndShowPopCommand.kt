/*
 * Launches the opt-in flow by starting OptInAndShowPopActivity with extras that name the bottom
 * sheet's fragment provider class and ask for wrap-content sizing, and reports itself enabled only
 * while the stored pop flag is true.
 */
package com.zenvitec.buzzad.benefit.pop.optin

import android.content.Context
import android.content.Intent

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.presentation.optin.OptInAndShowCommand

class OptInAndShowPopCommand(unitId: String, private val dataStore: DataStore) : OptInAndShowCommand {
    override fun execute(context: Context) {
        val intent = Intent(context, OptInAndShowPopActivity::class.java).apply {
            putExtra(
                "com.zenvitec.buzzresource.bottomsheet.KEY_VIEW_PROVIDER",
                OptInAndShowPopBottomSheetFragmentProvider::class.java
            )
            putExtra("com.zenvitec.buzzresource.bottomsheet.KEY_WRAP_CONTENT", true)
            // Needed so the activity can be started from a context that is not an activity.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }

    override fun isEnabled(): Boolean {
        return BuzzAdPopOptInManager(dataStore).isPopEnabled()
    }
}
