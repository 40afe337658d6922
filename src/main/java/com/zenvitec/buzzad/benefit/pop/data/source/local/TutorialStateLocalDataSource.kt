/*
 * Remembers in the injected DataStore whether the pop tutorial should still be shown.
 */
package com.zenvitec.buzzad.benefit.pop.data.source.local

import com.zenvitec.buzzad.benefit.core.io.DataStore
import com.zenvitec.buzzad.benefit.pop.data.TutorialStateDataSource

import javax.inject.Inject

class TutorialStateLocalDataSource @Inject constructor(val dataStore: DataStore) : TutorialStateDataSource {
    private val shouldShowTutorialKey = "com.zenvitec.buzzad.benefit.pop.KEY_POP_TUTORIAL_SHOULD_SHOW"

    override fun loadShouldShowTutorial(): Boolean {
        // Defaults to true when nothing is stored, so the tutorial keeps being shown until some
        // caller saves false.
        return dataStore.get(shouldShowTutorialKey, Boolean::class.java) ?: true
    }

    override fun saveShouldShowTutorial(shouldShowTutorial: Boolean) {
        dataStore.set(shouldShowTutorialKey, shouldShowTutorial)
    }

}
