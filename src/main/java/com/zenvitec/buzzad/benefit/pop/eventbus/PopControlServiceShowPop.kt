/*
 * Bus event that carries the PopParams for a pop and is compared by value.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.buzzad.benefit.pop.domain.model.PopParams

data class PopControlServiceShowPop(val popParams: PopParams) : com.zenvitec.lib.rxbus.RxEvent()
