/*
 * Stand-in for the com.zenvitec pedometer's daily step record (the pedometer SDK is not in the
 * tree): the day as "yyyy-MM-dd'T'HH:mm:ss" and the steps counted on it.
 */
package com.zenvitec.pedometer.model

data class StepHistory(val date: String, val step: Long)
