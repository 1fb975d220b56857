/*
 * Carries a single total count, zero when not given.
 */
package im.priredor.topnews.repository.def

data class MessageBoxStatus(

        val total: Int = 0
)
