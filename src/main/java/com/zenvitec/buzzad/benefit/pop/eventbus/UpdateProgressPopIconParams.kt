/*
 * Bus event that carries new ProgressPopIconParams to subscribers that listen for this class.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.buzzad.benefit.pop.popmenu.ProgressPopIconParams

class UpdateProgressPopIconParams(
    val progressPopIconParams: ProgressPopIconParams
) : com.zenvitec.lib.rxbus.RxEvent()
