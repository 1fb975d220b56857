/*
 * Holds app-wide helpers as top-level and extension functions: toast shortcuts, click throttling,
 * file and string utilities, a zodiac lookup from a Date, and bitmap steps. The bitmap helpers can
 * be chained as a pipeline: decode a path with sampling, read its EXIF rotation, rotate, flatten
 * transparency onto white, then write a PNG. The zodiac lookup needs monthBoundaries and
 * constellationNames to stay index-aligned. None of the functions share mutable state; each
 * throttled click registration keeps its own timestamp.
 */
@file:JvmName("CommonUtilKt")

package app.result

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.Matrix
import android.media.ExifInterface
import android.view.View
import app.common.Util
import h.a.b.g.widget.ToastHelper2
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Date

/**
 * 星座边界：[月份] 为切分日 ([1 - 12])
 */
val monthBoundaries = intArrayOf(
    20, // 1 摩羯座[12/22-1/19] 摩羯座横跨12.22-1.19，摩羯座从12.22开始
    19, // 2 水瓶座[1/20-2/18]
    21, // 3 双鱼座[2/19-3/20]
    20, // 4 白羊座[3/21-4/19]
    21, // 5 金牛座[4/20-5/20]
    22, // 6 双子座[5/21-6/21]
    23, // 7 巨蟹座[6/22-7/22]
    23, // 8 狮子座[7/23-8/22]
    23, // 9 处女座[8/23-9/22]
    24, // 10 天秤座[9/23-10/23]
    23, // 11 天蝎座[10/24-11/21]
    22  // 12 射手座[11/22-12/21] 不含22
)
/**
 * 12星座名对应索引：
 * - [0.. : 摩羯]
 * - [1.. : 水瓶]
 * - [2.. : 双鱼]
 * - [3.. : 白羊]
 * - [4.. : 金牛]
 * - [5.. : 双子]
 * - [6.. : 巨蟹]
 * - [7.. : 狮子]
 * - [8.. : 处女]
 * - [9.. : 天秤]
 * - [10: 天蝎]
 * - [11: 射手]
 */
val constellationNames = arrayOf(
    "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
    "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座",
    "摩羯座"
)
/**
* 防双击，两次点击间隔需大于300ms
*/
fun View.setOnThrottledClickListener(listener: (v: View) -> Unit) {
    // Captured by the lambda below, so each registration keeps its own last-click time, starting
    // at zero so the first click always passes.
    var lastClickTime = 0L
    setOnClickListener {
        val now = System.currentTimeMillis()
        // A click within 300ms is dropped rather than delayed, and it does not reset the timer, so
        // steady rapid tapping still fires about every 300ms.
        if (now - lastClickTime > 300) {
            lastClickTime = now
            listener(this)
        }
    }
}

fun showToastResource(msgId: Int) {
    val appCtx = Util.appContext()
    val text2 = Util.appContext().resources.getText(msgId)
    ToastHelper2.companion.makeToast(appCtx, text2, 0).show()
}
 fun String.readPictureDegree(): Int {
    var degree = 0
    try {
        val exifInterface = ExifInterface(this)
        // Mirrored or transposed orientations fall to the else branch and report 0, as does a file
        // without the tag; an IOException also leaves 0.
        when (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            ExifInterface.ORIENTATION_NORMAL -> degree = 0
            ExifInterface.ORIENTATION_ROTATE_90 -> degree = 90
            ExifInterface.ORIENTATION_ROTATE_180 -> degree = 180
            ExifInterface.ORIENTATION_ROTATE_270 -> degree = 270
            else -> degree = 0
        }
    } catch (e: IOException) {
        e.printStackTrace()
    }

    return degree
}


fun showToast(msg: String) {
    val appCtx = Util.appContext()
    ToastHelper2.companion.makeToast(appCtx, msg, 0).show()
}

fun String.getFileExtension(): String? {
    // 从 uri里提取后缀
    return this.let {
        if (!it.contains(".")) return null
        // The result keeps its leading dot, e.g. "a/img.jpg?x=1" gives ".jpg?x=1", which fails the
        // pattern and is cut at '?' to ".jpg".
        var extension = it.substring(it.lastIndexOf('.'))

        // The leading "." in the pattern matches any character, so any single character followed
        // by word characters is taken as already clean.
        if (!extension.matches("^.\\w+$".toRegex())) {
            if (extension.contains("!"))
                extension = extension.substring(0, extension.indexOf('!'))
            if (extension.contains("?"))
                extension = extension.substring(0, extension.indexOf('?'))
            if (extension.contains("|"))
                extension = extension.substring(0, extension.indexOf('|'))
        }
        return extension.toString()
    }
}

// 显示Toast
fun showToast(context: Context, msg: String) {
    ToastHelper2.companion.makeToast(context, msg, 0).show()
}

/**
 * 获取文件大小
 * @return byte，文件不存在时为 -1
 */
fun File.getFileSize(): Long {
    // -1 separates a missing file from an existing empty one, which returns 0.
    return if (!exists()) -1 else length()
}

/**
 * @return 字符串的MD5（十六进制）
 */
fun String.md5(): String {
    // Empty input returns "" instead of the MD5 of zero bytes.
    if (isEmpty()) return ""
    val bytes = try {
        MessageDigest.getInstance("MD5").digest(toByteArray())
    } catch (e: NoSuchAlgorithmException) {
        e.printStackTrace()
        null
    } ?: return ""
    // Pads a hex byte to two digits, e.g. 0x0A gives "a" and then "0a"; an empty or overlong
    // string yields "".
    fun String.leftFillZero(size: Int): String {
        return StringBuilder(this.also {
            if (it.length == size) return this
        }.takeIf {
            it.length in 1..<size
        } ?: return "").apply {
            while (length < size) insert(0, '0')
        }.toString()
    }
    return StringBuilder().apply {
        // Masking with 0xFF turns a negative signed byte such as -1 into 255 before hex
        // conversion.
        bytes.forEach { append(it.toInt().and(0xFF).toString(16).leftFillZero(2)) }
    }.toString()
}

/**
 * @return 星座名 [摩羯, 水瓶, 双鱼, 白羊, 金牛, 双子, 巨蟹, 狮子, 处女, 天秤, 天蝎, 射手, 摩羯]，索引越界时为空串
 */
fun Date.getConstellation() = monthBoundaries.run {
    // Date.month is zero-based and indexes the boundary array directly; on or after the cut-off
    // day the next sign is chosen, e.g. Jan 25 gives 0 + 1 = 1, Aquarius, and Dec 25 gives 11 + 1
    // = 12, which mod 12 wraps to Capricorn.
    val index = month + if (date >= get(month)) 1 else 0
    index.mod(12).takeIf { it in 0..11 }?.let { constellationNames[it] } ?: ""
}
fun Bitmap.applyWhiteBlend(): Bitmap {
    val w = width
    val h = height
    // Pixels are filled row by row, matching the row-major layout createBitmap expects for a
    // stride equal to width.
    val pixels = IntArray(w * h)
    var index = 0
    for (y in 0 until h) {
        for (x in 0 until w) {
            val color = getPixel(x, y)
            pixels[index++] = blendColorWithWhite(color)
        }
    }
    return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
}
fun blendColorWithWhite(color: Int): Int {
    // PNG 通常有 Alpha 通道（透明度）
    val alpha = Color.alpha(color)

    val r = Color.red(color)
    val g = Color.green(color)
    val b = Color.blue(color)

    // 加白公式: 原始颜色 * 透明度 + 白色(255) * (1 - 透明度) ——分通道计算
    val newR = blendChannel(r, alpha)
    val newG = blendChannel(g, alpha)
    val newB = blendChannel(b, alpha)
    // Color.rgb sets alpha to 255, so the result is fully opaque.
    return Color.rgb(newR, newG, newB)
}
fun blendChannel(channel: Int, alpha: Int): Int {
    val p1 = 255 - alpha // 透明度的反面
    val p2 = alpha // 透明度
    // Example: channel 200 at alpha 128 gives 200 * 128 / 255 = 100 plus 127, so 227; alpha 0
    // always gives white.
    val r = channel * p2 / 255 + p1 // 按透明度与白色混合
    return if (r > 255) 255 else r
}
@Throws(IOException::class)
fun String.decodeSampledBitmap(inSampleSize: Int): Bitmap {
    val options = BitmapFactory.Options()
    // A sample size of 4 decodes at a quarter of the width and height, cutting memory by about 16
    // times.
    options.inSampleSize = inSampleSize
    options.inJustDecodeBounds = false
    val fileInputStream = FileInputStream(this)
    val image = fileInputStream.use { BitmapFactory.decodeFileDescriptor(it.fd, null, options) }
    fileInputStream.close()
    return image
}

@Throws(IOException::class)
fun Bitmap.saveBitmapAsPng(filePath: String) {
    val imageFile = File(filePath)
    if (imageFile.exists() && imageFile.isFile) {
        imageFile.delete()
    }
    // The file is deleted and recreated so no old bytes remain past the new PNG data.
    imageFile.createNewFile()
    FileOutputStream(imageFile).use {
        // PNG is lossless, so the quality value 100 is ignored.
        compress(Bitmap.CompressFormat.PNG, 100, it)
        it.flush()
    }
}


fun Bitmap.rotateBitmap(orientationDegree: Int): Bitmap {
    val matrix = Matrix()
    matrix.postRotate(orientationDegree.toFloat())
    var newBitmap: Bitmap?
    try {
        newBitmap = Bitmap.createBitmap(
            this, 0, 0, width, height, matrix, true
        )
    } catch (e: OutOfMemoryError) {
        newBitmap = null
    }
    // On OutOfMemoryError the original bitmap is returned unrotated.
    if (newBitmap == null) newBitmap = this
    // The receiver is recycled only when a separate bitmap was produced, so callers must use the
    // returned bitmap afterwards, never the receiver.
    if (this != newBitmap) recycle()
    return newBitmap
}

/**
 * Returns [inContext] as an [Activity].
 *
 * @throws IllegalStateException if the [Context] is an application context that has no parent activity
 */
fun getActivity(inContext: Context): Activity {
    // A context that is not a wrapper is cast directly, so it must already be an Activity.
    if (inContext !is ContextWrapper) return inContext as Activity
    var c: Context = inContext
    // Unwraps baseContext layers until an Activity is found or the chain reaches a non-wrapper
    // context.
    while (c is ContextWrapper) {
        if (c is Activity)
            return c
        else
            c = c.baseContext
    }
    throw IllegalStateException("The MediaRouteButton's Context is not an Activity.")
}
fun <T> createIntentForClass(context: Context, intent: Intent?, cls: Class<T>): Intent {
    // A passed intent is changed in place and returned, so its extras and flags are kept.
    val result = intent ?: Intent()
    result.setClass(context, cls)
    return result
}

/**
 * Uses equals through ==, so null on either side compares without throwing.
 */
infix fun <T1, T2> T1.isEqual(o: T2): Boolean = this == o
