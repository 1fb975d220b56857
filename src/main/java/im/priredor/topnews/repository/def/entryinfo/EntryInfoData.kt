/*
 * Wraps a single EntryItem under the field mp, nested inside EntryInfoDef.
 */
package im.priredor.topnews.repository.def.entryinfo

data class EntryInfoData(
    val mp: EntryItem
)
