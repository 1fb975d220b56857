/*
 * Collects Context, View and FragmentActivity helpers for the soft keyboard, screen size,
 * notification permission and settings, camera capture, process checks and launching screens from
 * key/value extras. startActivitiesByCustom maps "operationType" (and, for "flow", "subType" via
 * buildSubTypeIntents) to an intent array whose first element is always MainActivity with a
 * "main_tab_bottom" extra, optionally followed by a detail screen, then starts them as one back
 * stack. requestNotification chains a stored per-type flag, isNotificationPermissionGranted and a
 * dialog whose positive button calls openNotificationSettings. The camera helpers build and start
 * their capture intent only inside the callback given to PermissionHelper.
 */
@file:JvmName("AppHelperKt")

package app.result

import android.Manifest
import android.app.Activity
import android.app.ActivityManager
import android.app.AlertDialog
import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager

import androidx.core.app.NotificationManagerCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity

import com.priredor.kkadvertise.cmgame.CmGameActivity

import app.permission.PermissionHelper
import app.settings.keys.SettingKey
import app.settings.keys.CacheManager
import app.share.MiniProgramLauncher

import im.priredor.topnews.R
import im.priredor.topnews.activities.MainActivity
import im.priredor.topnews.activities.common.WebViewActivity
import im.priredor.topnews.activities.main.infostream.InfoStreamDetailActivity
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity
import im.priredor.topnews.repository.def.KeyboardAdTarget

import java.io.File
import java.lang.reflect.InvocationTargetException

/**
 * Same as openNotificationSettings; requestNotification's positive button calls it under this
 * name.
 */
fun Context.goToNotificationSettings() = openNotificationSettings()

fun Context.showSoftInputMethod(view: View?): Boolean {
    if (view == null) return false
    // Focusability must be set before requestFocus, because requestFocus does nothing on a view
    // that cannot take focus, and the keyboard would then have no target.
    view.isFocusable = true
    view.isFocusableInTouchMode = true
    view.requestFocus()
    //获取InputMethodManager，这是一个管理输入法的类。（InputMethodManager是一个单例类，所以不能new。我们通过会以下这个方法来获得它的对象）
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // SHOW_IMPLICIT marks the request as not explicitly made by the user, so the system may
    // decline it, and hideSoftInputMethod's HIDE_NOT_ALWAYS can still close it.
    return imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
}

/**
 * 判断通知权限
 */
fun Context.isNotificationPermissionGranted(): Boolean {
    // Two checks in order: the compat layer's areNotificationsEnabled must pass first, and only
    // then is the notification app-op read by reflection.
    val notificationManagerCompat = NotificationManagerCompat.from(applicationContext)
    val isOpened = notificationManagerCompat.areNotificationsEnabled()
    if (!isOpened) {
        return false
    }
    val mAppOps = getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
    val appInfo = applicationInfo
    val pkg = applicationContext.packageName
    val uid = appInfo.uid
    try {
        //反射
        val appOpsClass = Class.forName(AppOpsManager::class.java.name)
        if (appOpsClass != null) {
            val method =
                appOpsClass.getMethod(
                    "checkOpNoThrow",
                    Integer.TYPE,
                    Integer.TYPE,
                    String::class.java
                )
            val field = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION")
            // Field.get on a static field ignores its receiver argument, so this returns the op
            // code itself.
            val value = field[Int::class.java] as Int
            //noinspection all
            return (method.invoke(
                mAppOps,
                value,
                uid,
                pkg
            ) as Int) == AppOpsManager.MODE_ALLOWED
        } else {
            throw NullPointerException()
        }
    } catch (e: ClassNotFoundException) {
        e.printStackTrace()
    } catch (e: NoSuchMethodException) {
        e.printStackTrace()
    } catch (e: NoSuchFieldException) {
        e.printStackTrace()
    } catch (e: InvocationTargetException) {
        e.printStackTrace()
    } catch (e: IllegalAccessException) {
        e.printStackTrace()
    }
    return false
}

fun Context.getScreenHeight(): Int {
    val resources = this.resources
    return resources.displayMetrics.heightPixels
}

fun Context.getScreenWidth(): Int {
    val resources = this.resources
    return resources.displayMetrics.widthPixels
}

/**
 * 根据手机分辨率从dp的单位 转成为px(像素)
 */
fun Context.dip2px(dp: Float): Int {
    val scale = resources.displayMetrics.density
    // Adding 0.5 before truncating rounds to the nearest pixel: with density 2.75, 10dp gives 27.5
    // + 0.5 = 28.0, so 28 px; with density 1.5, 3dp gives 4.5 + 0.5 = 5.0, so 5 px.
    return (dp * scale + 0.5f).toInt()
}

/** 跳转到系统设置界面 */
fun Context.openNotificationSettings() {
    // The same Intent object is reused: if starting the notification settings screen throws, it is
    // retargeted below to the app details page, and the extras already put on it stay attached.
    val intent = Intent()
    try {
        //使用新的api跳转到设置界面
        intent.action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
        intent.putExtra(Settings.EXTRA_CHANNEL_ID, applicationInfo.uid)
        intent.putExtra("app_package", packageName)
        intent.putExtra("app_uid", applicationInfo.uid)
        startActivity(intent)
        // Returning here keeps the fallback from running after the first screen has opened.
        return
    } catch (e: Exception) {
        intent.action = Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.data = Uri.fromParts("package", packageName, null)
    }

    // The fallback starts only if some activity resolves it; otherwise nothing happens and no
    // error surfaces.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(intent)
    }
}

fun Context.startWechatMicroProgram(extra: KeyboardAdTarget) {
    // Does nothing when mpinfo is null; otherwise hands its sourceId, name and path to
    // MiniProgramLauncher.
    extra.mpinfo?.let {
        MiniProgramLauncher.launch(this, it.sourceId, it.name, it.path)
    }
}

@Suppress("IMPLICIT_CAST_TO_ANY")
fun Context.startActivitiesByCustom(extra: Map<String, String?>) {
    // A missing or unknown operationType falls to the else branch, which opens only MainActivity.
    val operationType = extra["operationType"]
    val mainIntent = Intent(this, MainActivity::class.java)
    // NEW_TASK allows launching from a non-Activity context, and CLEAR_TOP drops activities above
    // an existing MainActivity so the rebuilt stack starts from it.
    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    val intents = when (operationType) {
        "at", "like", "fans", "comment", "toutiao" -> {
            mainIntent.putExtra("main_tab_bottom", "message")
            mainIntent.putExtra("extra", operationType)
            arrayOf(mainIntent)
        }

        "game" -> {
            mainIntent.putExtra("main_tab_bottom", "my")
            // The game screen is stacked only above API 22 (LOLLIPOP_MR1); on older versions only
            // the "my" tab opens.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                val intent1 = Intent(this, CmGameActivity::class.java)
                intent1.putExtra("title", getString(R.string.cm_game))
                arrayOf(mainIntent, intent1)
            } else {
                arrayOf(mainIntent)
            }
        }

        "personal" -> {
            mainIntent.putExtra("main_tab_bottom", "my")
            // subId may be null; it is passed on as userId without a check.
            val subId = extra["subId"]
            val intent1 = Intent(this, PersonalPageActivity::class.java)
            intent1.putExtra("userId", subId)
            arrayOf(mainIntent, intent1)
        }

        "webview" -> {
            mainIntent.putExtra("main_tab_bottom", "main")
            val title = extra["title"]
            val url = extra["url"]
            // Without a URL there is nothing to load, so only the main tab opens; a null title is
            // passed through as is.
            if (!TextUtils.isEmpty(url)) {
                val intent1 = Intent(this, WebViewActivity::class.java)
                intent1.putExtra("url", url)
                intent1.putExtra("title", title)
                arrayOf(mainIntent, intent1)
            } else {
                arrayOf(mainIntent)
            }
        }

        "flow" -> {
            buildSubTypeIntents(mainIntent, extra)
        }

        else -> arrayOf(mainIntent)
    }

    // startActivities builds one back stack with the last intent on top, so Back from the detail
    // screen returns to MainActivity. Any exception from the launch is caught and dropped.
    try {
        startActivities(intents)
    } catch (e: Exception) {
    }
}

private fun Context.buildSubTypeIntents(mainIntent: Intent, extra: Map<String, String?>): Array<Intent> {
    // Every flow subtype lands on the "main" bottom tab; "resource" and "square" also set
    // main_tab_top to 3 and 2.
    mainIntent.putExtra("main_tab_bottom", "main")
    return when (extra["subType"]) {
        "post" -> {
            val intent2 = Intent(this, InfoStreamDetailActivity::class.java)
            intent2.putExtra("subId", extra["subId"])

            // type is added only when present, so the detail screen gets no type extra rather than
            // a null one.
            extra["type"]?.let {
                intent2.putExtra("type", it)
            }
            arrayOf(mainIntent, intent2)
        }

        "resource" -> {
            mainIntent.putExtra("main_tab_top", 3)
            arrayOf(mainIntent)
        }

        "square" -> {
            mainIntent.putExtra("main_tab_top", 2)
            arrayOf(mainIntent)
        }

        else -> arrayOf(mainIntent)
    }
}

/**
 * CLEAR_TASK with NEW_TASK wipes the existing task, leaving MainActivity on the "my" tab with
 * WebViewActivity above it; unlike startActivitiesByCustom, a launch failure here is not caught.
 */
fun Context.startWebOut(url: String) {
    val mainIntent = Intent(this, MainActivity::class.java)
    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
    mainIntent.putExtra("main_tab_bottom", "my")

    val intent = Intent(this, WebViewActivity::class.java)
    intent.putExtra("url", url)
    startActivities(arrayOf(mainIntent, intent))
}

/**
 * HIDE_NOT_ALWAYS keeps a keyboard that was shown with SHOW_FORCED; one opened by
 * showSoftInputMethod with SHOW_IMPLICIT can be hidden.
 */
fun Context.hideSoftInputMethod(view: View?): Boolean {
    return (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow(view?.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
}

fun FragmentActivity.openCameraAndGetPhoto(file: File, requestCode: Int) {
    PermissionHelper.Companion().getInstance().requestPermissions(this, getString(R.string.camera_permission), arrayOf(Manifest.permission.CAMERA)) {
        // 用相机拍照
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
            val photoUri = FileProvider.getUriForFile(this, getString(R.string.file_provider), file!!)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //将拍取的照片保存到指定URI
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        }
        // A missing camera app is ignored silently here, while the video variant below does not
        // catch this exception.
        try {
            startActivityForResult(intent, requestCode)
        } catch (ignored: ActivityNotFoundException) {
        }
    }
}

fun FragmentActivity.openCameraAndGetVideo(file: File, requestCode: Int) {
    PermissionHelper.Companion().getInstance().requestPermissions(this, getString(R.string.camera_permission), arrayOf(Manifest.permission.CAMERA)) {
        //调起系统相机录制视频
        val intent = Intent(MediaStore.ACTION_VIDEO_CAPTURE)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { //如果在Android7.0以上,使用FileProvider获取Uri
            val photoUri = FileProvider.getUriForFile(this, getString(R.string.file_provider), file!!)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) //将录制的视频保存到指定URI
            intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file))
        }
        startActivityForResult(intent, requestCode)
    }
}

fun Context.isMainProcess(): Boolean {
    val am = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val processInfos = am.runningAppProcesses
    val mainProcessName = packageName
    val myPid = android.os.Process.myPid()
    // True only if a running process has both this pid and a name equal to the package name, which
    // is the default process; a process with another name, or a null process list, gives false.
    processInfos?.forEach {
        if (it.pid == myPid && mainProcessName == it.processName) {
            return true
        }
    }
    return false
}

fun Context.requestNotification(type: Int) {
    val key: SettingKey
    val tip: Int
    // type 0 selects the flow key and the first tip; any other value shares the "other" key and
    // the second tip.
    if (type == 0) {
        key = SettingKey.HAS_SHOW_NOTIFICATION_FLOW
        tip = R.string.notification_permission_tip
    } else {
        key = SettingKey.HAS_SHOW_NOTIFICATION_OTHER
        tip = R.string.notification_permission_tip2
    }
    val value = CacheManager.getInstance().getValue(key)
    // The flag is stored as a string, so only a value that toBoolean reads as true
    // (case-insensitive "true") skips the prompt.
    if (value.toBoolean()) return
    if (!this.isNotificationPermissionGranted()) {
        AlertDialog.Builder(this)
            .setMessage(this.getString(tip))
            .setNegativeButton(R.string.cancel, DismissClickListener.instance)
            .setPositiveButton(R.string.ok) { dialog, _ ->
                goToNotificationSettings()
                dialog.dismiss()
            }
            .create()
            .show()
        // The flag is set as soon as the dialog is shown, whichever button is pressed, so each key
        // prompts at most once while the stored value stays true; nothing is stored when
        // permission is already granted.
        CacheManager.getInstance().setValue(key, true.toString())
    }
}

/**
 * [requestNotification] for callers that pass the context as the first argument.
 */
fun requestNotificationPermission(context: Context, type: Int) = context.requestNotification(type)

fun findActivity(view: View): Activity? {
    var cxt: Context? = view.context
    // Unwraps ContextWrapper layers through baseContext until an Activity appears; reaching a
    // context that is not a wrapper ends the loop and returns null.
    while (cxt is ContextWrapper) {
        if (cxt is Activity) {
            return cxt
        }
        cxt = cxt.baseContext
    }
    return null
}
