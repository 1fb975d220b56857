/*
 * Holds one integer, show, as the innermost level under EntryInfoDef.
 */
package im.priredor.topnews.repository.def.entryinfo

data class EntryItem(
    val show: Int
)
