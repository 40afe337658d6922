/*
 * Stand-in for the com.zenvitec reward SDK's inquiry page (the SDK's core and its help desk are not
 * in the tree): opens the SDK's inquiry page for the unit, a placeholder host, in the browser.
 */
package com.zenvitec.buzzad.benefit.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.zenvitec.buzzad.benefit.core.BuzzAdBenefitCore

object InquiryManager {
    @JvmStatic
    fun showInquiryPage(context: Context, unitId: String) {
        val uri = Uri.parse(BuzzAdBenefitCore.getBaseUrl()).buildUpon()
            .appendPath("inquiry")
            .appendQueryParameter("unit_id", unitId)
            .build()
        context.startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
