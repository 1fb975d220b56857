/*
 * Serializable record of fortune scores, colour and links, where Gson maps the snake_case JSON
 * keys onto the annotated properties.
 */
package im.priredor.topnews.repository.def.ad

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Only statusData and status are non-nullable; the JSON key luck_today fills todayFortune.
 */
data class Fortune(
        @SerializedName("target_url") val targetUrl: String?,
        val total: Int?,
        val health: Int?,
        val money: Int?,
        val work: Int?,
        val love: Int?,
        @SerializedName("status_data") val statusData: Int,
        val status: Int,
        val color: String?,
        @SerializedName("color_name") val colorName: String?,
        @SerializedName("luck_today") val todayFortune: String?,
        @SerializedName("fit_value_url") val fitValueUrl: String?
) : Serializable
