/*
 * Serializable, so an app id, optional auth token and optional profile can travel together in a
 * Bundle.
 */
package com.zenvitec.buzzad.benefit.presentation.feed

import com.zenvitec.buzzad.benefit.core.models.UserProfile
import java.io.Serializable

data class FeedAuthData(
    val appId: String,
    val authToken: String?,
    val userProfie: UserProfile?,
) : Serializable
