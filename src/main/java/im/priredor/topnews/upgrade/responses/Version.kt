/*
 * Serializable value holding version code, name and package name, all as strings.
 */
package im.priredor.topnews.upgrade.responses

import java.io.Serializable

data class Version(
    val versionCode:String,
    val versionName:String,
    val packageName:String
):Serializable
