/*
 * Bus event that carries a PopIconState and is compared by value.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

data class PopControlServicePopIconState(val state: PopIconState) : com.zenvitec.lib.rxbus.RxEvent()
