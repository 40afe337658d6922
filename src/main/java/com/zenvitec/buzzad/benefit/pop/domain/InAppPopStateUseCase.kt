/*
 * Increments the stored feed-shown count by reading it, adding one and saving the sum.
 */
package com.zenvitec.buzzad.benefit.pop.domain

import javax.inject.Inject

class InAppPopStateUseCase @Inject constructor(
    private val repository: InAppPopStateRepository,
) {
    fun increaseFeedShownCount() {
        repository.saveFeedShownCount(repository.getFeedShownCount() + 1)
    }
}
