package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context
import android.view.View

import com.zenvitec.buzzad.benefit.presentation.feed.R

/**
 * A OptInAndShowPopButtonHandler that takes the button text from resources and runs the opt-in command on click.
 */
open class DefaultOptInAndShowPopButtonHandler : OptInAndShowPopButtonHandler() {
    /**
     * Text comes from a string resource, so it follows the context's locale.
     */
    override fun getOptInAndShowPopButtonText(context: Context): String {
        return context.resources.getString(R.string.bz_pop_opt_in_pop_button_text)
    }

    override fun onOptInAndShowPopButtonClick(view: View) {
        // Clicking does nothing until a command has been assigned, because the call is skipped
        // when it is null.
        optInAndShowCommand?.execute(view.context)
    }

    companion object {
    }
}
