/*
 * Declares storage for one Boolean flag that decides whether the tutorial shows.
 */
package com.zenvitec.buzzad.benefit.pop.data

interface TutorialStateDataSource {
    fun loadShouldShowTutorial(): Boolean
    fun saveShouldShowTutorial(shouldShowTutorial: Boolean)
}
