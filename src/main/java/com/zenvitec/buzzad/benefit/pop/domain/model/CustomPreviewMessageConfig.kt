/*
 * Gson model of the custom preview message config. It holds the message, landing URL and optional
 * icon. Start and end hour-minute values and start and end dates are all strings. The four Long
 * limits map to the dipu, tipu, dcpu and tcpu keys.
 */
package com.zenvitec.buzzad.benefit.pop.domain.model

import com.google.gson.annotations.SerializedName

/**
 * When constructed in Kotlin without those arguments, id and unitId default to 0 and dipu, tipu,
 * dcpu and tcpu to 3, 5, 3 and 5.
 */
data class CustomPreviewMessageConfig(
    @SerializedName("id")
    val id: Long = 0,
    @SerializedName("unit_id")
    val unitId: Long = 0,
    @SerializedName("message")
    val message: String,
    @SerializedName("landing_url")
    val landingUrl: String,
    @SerializedName("start_hour_minute")
    val startTime: String,
    @SerializedName("end_hour_minute")
    val endTime: String,
    @SerializedName("start_date")
    val startDate: String,
    @SerializedName("end_date")
    val endDate: String,
    @SerializedName("icon")
    val iconUrl: String?,
    @SerializedName("dipu")
    val dipu: Long = 3,
    @SerializedName("tipu")
    val tipu: Long = 5,
    @SerializedName("dcpu")
    val dcpu: Long = 3,
    @SerializedName("tcpu")
    val tcpu: Long = 5,
)
