/*
 * Bus event that carries an updated list of pedometer milestones.
 */
package com.zenvitec.buzzad.benefit.pop.eventbus

import com.zenvitec.pedometer.model.Milestone

class PedometerMilestoneUpdateEvent(val milestones: List<Milestone>): com.zenvitec.lib.rxbus.RxEvent()
