/*
 * Bundles three ThreeAdvert entries, first through third, into one Serializable value.
 */
package im.priredor.topnews.repository.def.ad

import java.io.Serializable

data class AdvertConfigureItem(
    val first: ThreeAdvert,
    val second: ThreeAdvert,
    val third: ThreeAdvert
) : Serializable
