/*
 * Describes one mini-app entry by name, appid, icon, path and source_id.
 */
package im.priredor.topnews.repository.def.miniapp

data class MiniAppItem(
    val name: String,
    val appid: String,
    val icon: String,
    val path: String,
    val source_id: String
)
