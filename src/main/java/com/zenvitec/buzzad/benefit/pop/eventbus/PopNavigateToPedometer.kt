/*
 * Bus event with no fields, whose meaning lies only in its class.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

class PopNavigateToPedometer : com.zenvitec.lib.rxbus.RxEvent()
