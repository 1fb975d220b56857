/*
 * Immutable Serializable record of an upgrade response, bundling a nested Version with download
 * URL, size, changelog, title, tips, tips color and button text.
 */
package im.priredor.topnews.upgrade.responses

import java.io.Serializable

data class UpgradeInfo(
        val upgrade:Int,
        val notice:Int,
        val channel:String,
        val markets: List<String>,
        val updateMode:Int,
        val version: Version,
        val apkUrl:String,
        val changelog:String,
        val title:String,
        val tips:String,
        val tipsColor:Int,
        val buttonText:String,
        val apkSize:String
):Serializable
