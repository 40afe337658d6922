package com.zenvitec.buzzad.benefit.pop.potto.customization

import android.content.Context
import android.view.View

/**
 * The view the potto screen shows in place of the draw, built once and updated with the user's
 * draw state.
 */
interface PottoPlaceHolder {
    enum class State {
        DRAWABLE,
        ALREADY_DRAWN,
        LAST_DAY,
        FAILED,
        NEVER_PARTICIPATED
    }

    fun getView(context: Context): View

    fun updateView(state: State)
}
