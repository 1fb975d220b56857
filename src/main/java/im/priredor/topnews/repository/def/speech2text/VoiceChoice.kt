/*
 * Pairs response metadata with one voice string; both nested levels implement Serializable.
 */
package im.priredor.topnews.repository.def.speech2text

import im.priredor.topnews.repository.def.Meta

import java.io.Serializable

data class VoiceChoice(
        val meta: Meta,
        val data: Data
) : Serializable {
    data class Data(
            val voice: String
    ) : Serializable
}
