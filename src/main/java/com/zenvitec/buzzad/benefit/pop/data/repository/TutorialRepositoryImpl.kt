/*
 * Serves tutorial data from two sources. The tutorial URL comes from the remote config on each
 * call, while the should-show flag is read and written unchanged through the local state data
 * source.
 */
package com.zenvitec.buzzad.benefit.pop.data.repository

import com.zenvitec.buzzad.benefit.pop.PopRemoteConfig
import com.zenvitec.buzzad.benefit.pop.data.TutorialStateDataSource
import com.zenvitec.buzzad.benefit.pop.domain.TutorialRepository

import javax.inject.Inject

class TutorialRepositoryImpl @Inject constructor(
    private val tutorialStateDataSource: TutorialStateDataSource,
    private val popRemoteConfig: PopRemoteConfig
) : TutorialRepository {
    override fun getTutorialUrl(): String {
        return popRemoteConfig.getPopTutorialUrl()
    }
    override fun loadSouldShowTutorial(): Boolean {
        return tutorialStateDataSource.loadShouldShowTutorial()
    }
    override fun saveShouldShowTutorial(shouldShowTutorial: Boolean) {
        tutorialStateDataSource.saveShouldShowTutorial(shouldShowTutorial)
    }
}
