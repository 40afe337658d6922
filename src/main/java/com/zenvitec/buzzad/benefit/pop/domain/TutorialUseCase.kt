/*
 * Internal pass-through to TutorialRepository for the show-tutorial flag and the tutorial URL.
 */
package com.zenvitec.buzzad.benefit.pop.domain

import javax.inject.Inject

internal class TutorialUseCase @Inject constructor(
    private val tutorialRepository: TutorialRepository
) {

    /**
     * Always passes an explicit value, so the repository's default of false never applies through
     * this path.
     */
    fun setShouldShowTutorial(shouldShowTutorial: Boolean) {
        tutorialRepository.saveShouldShowTutorial(shouldShowTutorial)
    }

    fun shouldShowTutorial(): Boolean {
        return tutorialRepository.loadSouldShowTutorial()
    }

    fun getTutorialUrl(): String {
        return tutorialRepository.getTutorialUrl()
    }
}
