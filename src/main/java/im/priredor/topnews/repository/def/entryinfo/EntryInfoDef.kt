/*
 * Pairs a Meta value with an EntryInfoData payload as one top-level structure.
 */
package im.priredor.topnews.repository.def.entryinfo

import im.priredor.topnews.repository.def.Meta

data class EntryInfoDef(
    val meta: Meta,
    val data: EntryInfoData
)
