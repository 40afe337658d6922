/*
 * Contract for the tutorial flag and the tutorial URL.
 */
package com.zenvitec.buzzad.benefit.pop.domain

interface TutorialRepository {

    /**
     * Callers that omit the argument store false.
     */
    fun saveShouldShowTutorial(shouldShowTutorial: Boolean = false)

    fun loadSouldShowTutorial(): Boolean

    fun getTutorialUrl(): String
}
