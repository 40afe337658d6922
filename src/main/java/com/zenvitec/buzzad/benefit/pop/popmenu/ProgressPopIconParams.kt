/*
 * Per-render text and progress; rewardable once progress reaches maxProgress.
 */
package com.zenvitec.buzzad.benefit.pop.popmenu

data class ProgressPopIconParams(val text: String = "", val progress: Int = 0, val maxProgress: Int = 1) {
    val isRewardable get() = progress >= maxProgress
}
