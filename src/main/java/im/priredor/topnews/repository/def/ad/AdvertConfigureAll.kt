/*
 * Holds one AdvertConfigureItem for each of six named screen or feed placements in a single
 * Serializable value.
 */
package im.priredor.topnews.repository.def.ad

import java.io.Serializable

data class AdvertConfigureAll(
    val openscreen: AdvertConfigureItem,
    val flowlist: AdvertConfigureItem,
    val flowdetail: AdvertConfigureItem,
    val phrasescreen: AdvertConfigureItem,
    val skinscreen: AdvertConfigureItem,
    val bubblescreen: AdvertConfigureItem
) : Serializable
