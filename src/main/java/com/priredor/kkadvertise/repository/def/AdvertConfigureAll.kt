/*
 * Holds the ad configuration for nine placements, each an AdvertConfigureItem; Gson maps the JSON
 * keys trickemojis, recommendphrase and voicepackage onto camelCase properties, while the other
 * keys match property names directly.
 */
package com.priredor.kkadvertise.repository.def

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class AdvertConfigureAll(
    val openscreen: AdvertConfigureItem,
    val flowlist: AdvertConfigureItem,
    val flowdetail: AdvertConfigureItem,
    val phrasescreen: AdvertConfigureItem,
    val skinscreen: AdvertConfigureItem,
    val bubblescreen: AdvertConfigureItem,
    @SerializedName("trickemojis")
    val trickEmojis: AdvertConfigureItem,
    @SerializedName("recommendphrase")
    val recommendPhrase: AdvertConfigureItem,
    @SerializedName("voicepackage")
    val voicePackage: AdvertConfigureItem
) : Serializable
