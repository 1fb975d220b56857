/*
 * Groups three ThreeAdvert entries, first to third, for one placement.
 */
package com.priredor.kkadvertise.repository.def

import java.io.Serializable

data class AdvertConfigureItem(val first: ThreeAdvert, val second: ThreeAdvert,
                               val third: ThreeAdvert): Serializable
