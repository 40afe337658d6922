/*
 * Gson model of a preview message: message and landing URL non-null, icon optional.
 */
package com.zenvitec.buzzad.benefit.pop.domain.model

import com.google.gson.annotations.SerializedName

data class CustomPreviewMessage(
    @SerializedName("message")
    val message: String,
    @SerializedName("landing_url")
    val landingUrl: String,
    @SerializedName("icon")
    val iconUrl: String?,
)
