/*
 * Pairs an optional pendant with a boolean flag.
 */
package im.priredor.topnews.repository.def.pendant

data class PendantSetBean(
    var pendantBean: PendantBean?,
    var data: Boolean
)
