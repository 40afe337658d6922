package com.zenvitec.buzzad.benefit.presentation.feed.fab

import android.content.Context
import android.view.View

import com.zenvitec.buzzad.benefit.presentation.optin.OptInAndShowCommand

/**
 * An abstract class to handle the OptInAndShowPop button.
 */
abstract class OptInAndShowPopButtonHandler {
    /**
     * The method to get the text of OptInAndShowPop button.
     */
    abstract fun getOptInAndShowPopButtonText(context: Context) : String

    /**
     * The method to be called when the OptInAndShowPop button is clicked.
     */
    abstract fun onOptInAndShowPopButtonClick(view: View)

    /**
     * Starts null and is set from outside; subclasses must allow for it being missing.
     */
    var optInAndShowCommand: OptInAndShowCommand? = null
}
