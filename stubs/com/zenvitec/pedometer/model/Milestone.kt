/*
 * Stand-in for the com.zenvitec pedometer's milestone (the pedometer SDK is not in the tree): a step
 * goal, the points it pays, and whether it is reached and rewarded.
 */
package com.zenvitec.pedometer.model

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Milestone(
    val step: Long,
    val point: Int,
    var reached: Boolean = false,
    var rewarded: Boolean = false
) : Parcelable
