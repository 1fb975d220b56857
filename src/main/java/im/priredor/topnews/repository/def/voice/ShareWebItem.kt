/*
 * Builds share payloads for QQ, QZone and WeChat from one item's link, title, description and
 * optional image. The QQ methods return Bundles, and the WeChat methods return SendMessageToWX.Req
 * objects that carry a scene and a small thumbnail. When no image is given, getAppIcon supplies a
 * local copy of the launcher icon. getImage caches a remote image under the share directory, and
 * getBitmap fetches or decodes one. Both of these do network I/O on the calling thread.
 */
package im.priredor.topnews.repository.def.voice

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.text.TextUtils

import com.gyf.barlibrary.R
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject
import com.tencent.mm.opensdk.modelmsg.WXImageObject
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXTextObject
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

import app.storage.StoragePaths
import app.common.FileUtils
import app.common.AppUtils
import app.result.applyWhiteBlend
import app.share.WeChatApi

import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.net.HttpURLConnection
import java.net.URL

class ShareWebItem(
        var url: String,
        val image: String?,
        val desc: String?,
        val title: String?,
        val id: String = "",
        val refer: String = "") : Serializable {

    /**
     * With a null type the id is just the current milliseconds; otherwise the type comes first, so
     * "img" gives "img" followed by the milliseconds.
     */
    private fun buildTransaction(type: String?) =
            if ((type == null)) System.currentTimeMillis().toString() else type + System.currentTimeMillis()

    @SuppressLint("ResourceType")
    fun getAppIcon(): String {
        val avatar = File(StoragePaths.getAvatarDir(), "ic_launcher.png")

        val file = avatar
        // The icon is copied again when the cached file is missing, is not a regular file, cannot
        // be read or is empty, so a broken copy is replaced on the next call.
        if (!file.exists() || !file.isFile || !file.canRead() || file.length() <= 0) {
            FileUtils.createFileIfAbsent(file)
            var inputStream: InputStream? = null
            var outputStream: OutputStream? = null
            try {
                inputStream = AppUtils.getAppContext().resources.openRawResource(R.drawable.ic_launcher)
                outputStream = FileOutputStream(file)
                FileUtils.copyStream(inputStream, outputStream)
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            } finally {
                try {
                    inputStream?.close()
                    outputStream?.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
        }
        // The path is returned even if the copy failed and its exception was only printed.
        return file.absolutePath
    }

    fun getBitmap(path: String): Bitmap? {
        return try {
            // This prefix also matches https URLs; any other path is decoded as a local file.
            if (path.startsWith("http")) {
                val url = URL(path)
                val conn = url.openConnection() as HttpURLConnection
                try {
                    // Only the connect timeout is set, so a slow response can still block the
                    // caller for longer.
                    conn.connectTimeout = 2000
                    conn.requestMethod = "GET"
                    // Error statuses (4xx, 5xx) give null without reading the body. A body that
                    // BitmapFactory cannot decode also gives null.
                    if (conn.responseCode < 400)
                        conn.inputStream.use { BitmapFactory.decodeStream(it) }
                    else
                        null
                } finally {
                    conn.disconnect()
                }
            } else {
                BitmapFactory.decodeFile(path)
            }
        } catch (e: IOException) {
            null
        }

    }

    fun getQQImage(): android.os.Bundle {
        val bundle = android.os.Bundle()
        bundle.putInt("req_type", com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_IMAGE)
        // QQ image share is given a local path: the app icon copy, or the share-dir path from
        // getImage, whose download has ended.
        if (TextUtils.isEmpty(image))
            bundle.putString("imageLocalUrl", getAppIcon())
        else
            bundle.putString("imageLocalUrl", getImage(image))
        bundle.putString("appName", AppUtils.getAppContext().getString(R.string.app_name))
        bundle.putInt("cflag", 0x194)

        return bundle
    }

    fun getQQReq(): android.os.Bundle {
        val prefix = if (url.contains("?")) "&" else "?"
        val url = "$url${prefix}openin=qq"
        val bundle = android.os.Bundle()
        bundle.putInt("req_type", com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        bundle.putString("title", title ?: AppUtils.getAppContext().getString(R.string.app_name))
        bundle.putString("summary", desc ?: AppUtils.getAppContext().getString(R.string.app_name))
        bundle.putString("targetUrl", url)
        // The fallback icon is sent as a local path, but a given image is sent under a different
        // key as its remote URL.
        if (TextUtils.isEmpty(image))
            bundle.putString("imageLocalUrl", getAppIcon())
        else
            bundle.putString("imageUrl", image)
        bundle.putString("appName", AppUtils.getAppContext().getString(R.string.app_name))
        bundle.putInt("cflag", 0x194)

        return bundle
    }

    fun getQZoneReq(): android.os.Bundle {
        val prefix = if (url.contains("?")) "&" else "?"
        val url = "$url${prefix}openin=qq"
        val bundle = android.os.Bundle()
        bundle.putInt("req_type", com.tencent.connect.share.QQShare.SHARE_TO_QQ_TYPE_DEFAULT)
        // QZone takes a list of images; this list always holds exactly one entry, either the local
        // icon path or the remote image URL.
        val url1 = arrayListOf<String?>()
        if (TextUtils.isEmpty(image))
            url1.add(getAppIcon())
        else
            url1.add(image)
        bundle.putStringArrayList("imageUrl", url1)
        bundle.putString("title", title ?: AppUtils.getAppContext().getString(R.string.app_name))
        bundle.putString("summary", desc ?: AppUtils.getAppContext().getString(R.string.app_name))
        bundle.putString("targetUrl", url)
        bundle.putString("appName", AppUtils.getAppContext().getString(R.string.app_name))
        bundle.putInt("cflag", 0x194)

        return bundle
    }

    fun getWechatImage(type: Int): SendMessageToWX.Req {
        var bitmap: Bitmap? = null
        if (!TextUtils.isEmpty(image)) {
            // The image is fetched here for the thumbnail and also downloaded by getImage below
            // for the media object, so a remote image is transferred twice.
            bitmap = getBitmap(image!!)
        }
        // Without an image, fp is empty and the message is built with an empty image path.
        val fp = if (!TextUtils.isEmpty(image)) {
            getImage(image)
        } else {
            ""
        }

        // A GIF is shared as an emoji object and anything else as an image object; the same check
        // picks the matching cast and the transaction prefix below.
        val imageObject: WXMediaMessage.IMediaObject = if (AppUtils.isGifFile(fp)) {
            WXEmojiObject()
        } else {
            WXImageObject()
        }
        if (AppUtils.isGifFile(fp)) {
            (imageObject as WXEmojiObject).emojiPath = fp
        } else {
            (imageObject as WXImageObject).imagePath = fp
        }
        val message = WXMediaMessage().apply {
            mediaObject = imageObject
        }
        // If the image could not be fetched, bitmap is null and ThumbnailUtils returns null, so no
        // thumbnail is set.
        val bitmap1 = ThumbnailUtils.extractThumbnail(bitmap, 100, 100)
        // The full-size bitmap is recycled only after the thumbnail has been extracted from it.
        bitmap?.recycle()
        message.setThumbImage(bitmap1)

        val req = SendMessageToWX.Req().apply {
            transaction = buildTransaction(if (AppUtils.isGifFile(fp)) "emotion" else "img")
            this.message = message
            // The scene is passed through as given; no mapping is done here, unlike in
            // weChatBitmapShare.
            scene = type
        }
        return req
    }

    fun getWechatReq(type: Int): SendMessageToWX.Req {
        val req = SendMessageToWX.Req()
        req.scene = type
        val textObj = WXTextObject(url)
        val webpage = WXWebpageObject(url)
        val msg = WXMediaMessage(webpage)
        msg.title = title ?: AppUtils.getAppContext().getString(R.string.app_name)
        msg.description = desc ?: AppUtils.getAppContext().getString(R.string.app_name)
        var bitmap: Bitmap? = null
        var bitmap1: Bitmap? = null

        if (!TextUtils.isEmpty(image)) {
            bitmap = getBitmap(image!!)
        } else {
            //这边你可以换上默认的bitmap
            bitmap1 = BitmapFactory.decodeResource(
                    AppUtils.getAppContext().resources,
                    R.drawable.ic_launcher)
            // The launcher drawable is blended with white before it is used as the fallback
            // thumbnail.
            bitmap = bitmap1?.applyWhiteBlend()
        }
        // Only the undecorated launcher bitmap is recycled here, after the blend has been made
        // from it.
        bitmap1?.recycle()
        // A null bitmap (failed fetch or decode) leaves the message without a thumbnail, but the
        // request is still returned.
        bitmap?.let {
            val shrinkBm = ThumbnailUtils.extractThumbnail(it, 100, 100)//设置略缩图

            msg.setThumbImage(shrinkBm)
        }
        // The source bitmap is recycled after the 100x100 thumbnail has been made from it.
        bitmap?.recycle()
        req.message = msg

        return req
    }

    /**
     * 以方形图片为封面生成 分享data
     * @param type Int
     * @param bitmap Bitmap
     * @return Req
     */
    fun weChatBitmapShare(type: Int, bitmap: Bitmap): SendMessageToWX.Req {
        val imgObj = WXImageObject(bitmap)
        val msg = WXMediaMessage()
        msg.mediaObject = imgObj
        // The image object and the 150x150 thumbnail must both be made before the recycle below,
        // because the caller's bitmap cannot be used once recycled.
        val thumbBmp = Bitmap.createScaledBitmap(bitmap, 150, 150, true)
        // This recycles the caller's bitmap, so the caller must not draw or reuse it after this
        // call.
        bitmap.recycle()
        msg.thumbData = WeChatApi.bitmapToPngBytes(thumbBmp, true)
        val req = SendMessageToWX.Req()
        // Unlike the other requests, this one uses a fixed transaction string with no timestamp.
        req.transaction = "sss"
        req.message = msg
        // Type 0, 1 and 2 select chat, timeline and favorite; any other value falls back to chat.
        req.scene = when (type) {
            0 -> SendMessageToWX.Req.WXSceneSession//聊天界面
            1 -> SendMessageToWX.Req.WXSceneTimeline//朋友圈
            2 -> SendMessageToWX.Req.WXSceneFavorite//收藏
            else -> SendMessageToWX.Req.WXSceneSession
        }
        return req
    }

    fun getImage(url: String?): String {
        // Only the last path segment names the cache file, so two URLs that end in the same name
        // share one cached file.
        val filename = File(url).name
        val fileDir = StoragePaths.getShareDir()

        val file = File(fileDir, filename)
        // A download is run only when no readable cached file exists. The path is returned after
        // the download ends.
        if (!(file.isFile && file.exists() && file.canRead())) {
            url?.apply {
                val task = com.liulishuo.okdownload.DownloadTask.Builder(url, file)
                        .build()
                // The listener ignores the end cause, so the same path is returned whether the
                // download succeeded or not.
                task.execute(object : DownloadListener2() {

                    override fun taskStart(task: DownloadTask) {

                    }

                    override fun taskEnd(task: DownloadTask, cause: EndCause, e: Exception?) {

                    }
                })
            }
        }
        return file.absolutePath
    }
}
