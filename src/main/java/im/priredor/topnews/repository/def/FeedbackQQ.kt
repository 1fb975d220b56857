/*
 * Serializable holder of four optional strings, passed as one value.
 */
package im.priredor.topnews.repository.def

import java.io.Serializable

data class FeedbackQQ(
	val phrase: String?,
	val voice: String?,
	val skin: String?,
	val account: String?
) : Serializable
