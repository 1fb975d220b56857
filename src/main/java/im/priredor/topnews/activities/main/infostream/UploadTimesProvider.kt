/*
 * Returns the upload count stored in the cache under the upload-times key, read fresh on each
 * call.
 */
package im.priredor.topnews.activities.main.infostream

import app.settings.keys.CacheManager
import app.settings.keys.SettingKey

/**
 * Reads the stored upload count.
 */
object UploadTimesProvider : (() -> Int) {
    override fun invoke(): Int {
        return CacheManager.getInstance().getInt(SettingKey.UPLOAD_TIMES)
    }
}
