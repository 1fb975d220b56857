/*
 * Groups mini-app entries with a shared meta block and domain string.
 */
package im.priredor.topnews.repository.def.miniapp

import im.priredor.topnews.repository.def.Meta

data class MiniAppDef(
    val meta: Meta,
    val data: List<MiniAppItem>,
    val domain: String
)
