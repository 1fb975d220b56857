/*
 * Holds a response that pairs shared metadata with one token string.
 */
package im.priredor.topnews.repository.def.speech2text

import im.priredor.topnews.repository.def.Meta

data class SogouToken(
    val meta: Meta,
    val data: Data
) {
    data class Data(
        val token: String
    )
}
