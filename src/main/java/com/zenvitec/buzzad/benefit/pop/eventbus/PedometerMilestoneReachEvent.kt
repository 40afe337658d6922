/*
 * Bus event that carries a list of pedometer milestones that were reached.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.pedometer.model.Milestone

class PedometerMilestoneReachEvent(val milestones: List<Milestone>): com.zenvitec.lib.rxbus.RxEvent()
