/*
 * Stand-in for the com.zenvitec reward SDK core's ad feature configuration (the SDK's core is not
 * in the tree): the anonymous-user check and the click command factory ad clicks go through.
 */
package com.zenvitec.buzzad.benefit.core.ad

import com.zenvitec.buzzad.benefit.FeatureConfig
import com.zenvitec.buzzad.benefit.anonymous.IsAnonymousUsecase
import com.zenvitec.buzzad.benefit.presentation.click.ClickCommandFactory

class AdConfig(
    val isAnonymousUsecase: IsAnonymousUsecase,
    val clickCommandFactory: ClickCommandFactory,
) : FeatureConfig
