/*
 * Pairs a display title with an integer image value.
 */
package im.priredor.topnews.repository.def.voice

data class VoiceLead(
    val title: String,
    val img: Int)
