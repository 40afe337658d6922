/*
 * Bus event that carries a pedometer step count as a Long.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

class PedometerStepEvent(val count: Long): com.zenvitec.lib.rxbus.RxEvent()
