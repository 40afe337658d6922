/*
 * Bus event for a permission grant, where showFeed defaults to false.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

class PopPermissionGrantEvent(
    val showFeed: Boolean = false
) : com.zenvitec.lib.rxbus.RxEvent()
