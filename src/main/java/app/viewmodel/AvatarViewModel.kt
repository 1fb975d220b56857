/*
 * Runs the avatar image flow: a chooser dialog starts the album or the camera, and activity
 * results, routed by request code, are checked, cropped into one fixed head image file, and then
 * either sent to the repository as an avatar or queued for a batch upload after a display-effect
 * step. The activity must forward its results to handleImageResult or handleUploadResult for the
 * flow to move on. The two companion file paths are shared by every step and every instance, so
 * each round overwrites the last one. Repository results reach the screen through the LiveData
 * fields, and onCleared passes the current upload task id to cancelBatch.
 */
package app.viewmodel

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.common.AppUtils
import app.common.FileUtils
import app.result.getFileExtension
import app.result.md5
import app.result.openCameraAndGetPhoto
import app.result.showToast
import app.network.api.AppRepositories
import app.network.api.Resource2
import app.network.api.OssUploader
import app.storage.StoragePaths
import app.dialog.common.CommonListDialog
import app.dialog.common.CommonListItem
import im.priredor.topnews.R
import im.priredor.topnews.activities.ImageCropActivity
import im.priredor.topnews.activities.auth.ChoiceDisplayEffectActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.repository.def.ad.Fortune
import im.priredor.topnews.repository.def.login.Avatar
import im.priredor.topnews.repository.def.login.LoginInfo
import im.priredor.topnews.repository.def.login.UserInfo
import org.jetbrains.anko.startActivityForResult
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Locale

class AvatarViewModel : ViewModel() {
    val objectLiveData by lazy { MutableLiveData<Resource2<Any>>() }
    val avatarLiveData by lazy { MutableLiveData<Resource2<Avatar>>() }

    val fortuneLiveData: MutableLiveData<Resource2<Fortune>> = MutableLiveData()
    /**
     * Remote key of the last queued upload. It is empty until uploadFile runs and again after
     * reset.
     */
    var uploadPath = ""

    /**
     * -1 means no task is queued; uploadFile sets it from enqueueBatch, where a negative value
     * means the enqueue failed.
     */
    var uploadTaskId = -1
        private set

    /**
     * Assigned in init by loadUserInfo and loadLoginInfo, so these are usable right after
     * construction; each load replaces the field with the repository's own LiveData.
     */
    lateinit var userInfo: MutableLiveData<Resource2<UserInfo>>
    lateinit var loginInfo: MutableLiveData<Resource2<LoginInfo>>

    fun reset() {
        uploadPath = ""
        uploadTaskId = -1
    }

    fun uploadFile(srcFile: File) {
        val uploadFiles = HashMap<String, String>().apply {
            // Hashing the current time, user id and base name gives each upload of the same
            // head.png a different remote name.
            val md5Value = "${System.currentTimeMillis()}${UserPreference.INSTANCE.getUserId()}${srcFile.nameWithoutExtension}".md5()
            // Formats only the day, so uploads are grouped into one remote folder per day.
            val sdf = SimpleDateFormat("yyyyMMdd", Locale.CHINA)
            val remoteDir = "kk/upload/${sdf.format(Date())}/"
            // The extension comes from the local path, and ".png" is used only when it is null.
            val remoteFileName = "bg_$md5Value${srcFile.absolutePath.getFileExtension() ?: ".png"}"
            uploadPath = "$remoteDir$remoteFileName"
            // The map holds a single entry, from the local absolute path to the remote key.
            put(srcFile.absolutePath, uploadPath)
        }

        uploadTaskId = OssUploader.getInstance().enqueueBatch(uploadFiles)

        // uploadPath stays set even when the enqueue fails.
        if (uploadTaskId < 0) {
            showToast("上传失败！\n请检查网络")
        }
    }

    init {
        loadUserInfo()
        loadLoginInfo()
    }

    fun loadUserInfo() {
        val repository = AppRepositories.getInstance().searchRepository
        userInfo = repository.getUserLiveData()
    }

    fun fetchFortune() {
        AppRepositories.getInstance().getUserRepository().loadFortune(fortuneLiveData)
    }

    fun loadLoginInfo() {
        val repository = AppRepositories.getInstance().searchRepository
        loginInfo = repository.getLoginLiveData()
    }

    /**
     * When nothing was queued, cancelBatch receives -1.
     */
    public override fun onCleared() {
        super.onCleared()
        OssUploader.getInstance().cancelBatch(uploadTaskId)
    }

    fun refreshUserData() {
        val repository = AppRepositories.getInstance().searchRepository
        repository.refreshUserInfo()
    }

    fun updateField(field: String, value: String) {
        val searchRepository = AppRepositories.getInstance().searchRepository
        // The outcome of the remote update is delivered into objectLiveData.
        searchRepository.updateRemoteField(field, value, objectLiveData)
    }

    fun uploadAvatar(headFile: File) {
        val repository = AppRepositories.getInstance().searchRepository
        repository.uploadAvatar(headFile, avatarLiveData)
    }

    /**
     * Each item's callback returns true after it starts its action.
     */
    fun showImagePicker(activity: FragmentActivity) {
        val dialog = CommonListDialog(activity)
        val list = mutableListOf<CommonListItem>()
        list.add(CommonListItem(
                activity.getString(R.string.album),
                Color.parseColor("#1F59EE"),
                {
                    val pickIntent = Intent(Intent.ACTION_PICK, null).apply {
                        setDataAndType(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
                    }
                    // resolveActivity checks that some app can handle the pick; otherwise a toast
                    // is shown and nothing starts.
                    if (pickIntent.resolveActivity(dialog.context.packageManager) != null) {
                        // 102 matches the album branch in both result handlers.
                        activity.startActivityForResult(pickIntent, 102)
                    } else {
                        AppUtils.showToast(activity.getString(R.string.no_album_detected))
                    }
                    true
                },
                null))
        list.add(CommonListItem(
                activity.getString(R.string.camera),
                Color.parseColor("#1F59EE"),
                {
                    // The old photo is removed first, so the exists check for code 85 only passes
                    // when the camera wrote a new file.
                    if (tempSrcFile.exists()) {
                        tempSrcFile.delete()
                    }
                    // 85 matches the camera branch in both result handlers.
                    activity.openCameraAndGetPhoto(tempSrcFile, 85)
                    true
                },
                null))

        dialog.setItems(list)
        dialog.show()
    }

    /**
     * The chain is 102 or 85, then crop (68), then ChoiceDisplayEffectActivity (119), then
     * uploadFile. The result code is never read, so each step depends on the data or on the file
     * existing.
     */
    fun handleImageResult(activity: FragmentActivity, requestCode: Int, data: Intent?) {
        when (requestCode) {
            // picked from the album
            102 -> {
                validateAndCrop(data?.data, activity)
            }
            // taken with the camera
            85 -> {
                if (tempSrcFile.exists() && tempSrcFile.isFile) {
                    cropFile(tempSrcFile, activity)
                }
            }
            // cropped, go on to choose the display effect
            68 -> {
                if (headFile.isFile && headFile.exists()) {
                    // The cropped file is passed under the "outFile" extra, and the result comes
                    // back as 119.
                    activity.startActivityForResult<ChoiceDisplayEffectActivity>(119, "outFile" to headFile)
                }
            }
            // display effect chosen
            119 -> {
                if (headFile.isFile && headFile.exists()) {
                    uploadFile(headFile)
                }
            }
        }
    }

    /**
     * Same routing as handleImageResult, but the cropped file goes straight to uploadAvatar, with
     * no effect step and no batch upload.
     */
    fun handleUploadResult(activity: FragmentActivity, requestCode: Int, data: Intent?) {
        when (requestCode) {
            // picked from the album
            102 -> {
                validateAndCrop(data?.data, activity)
            }
            // taken with the camera
            85 -> {
                if (tempSrcFile.exists() && tempSrcFile.isFile) {
                    cropFile(tempSrcFile, activity)
                }
            }
            // cropped
            68 -> {
                if (headFile.isFile && headFile.exists()) {
                    uploadAvatar(headFile)
                }
            }
        }
    }

    fun validateAndCrop(uri: Uri?, activity: FragmentActivity) {
        // headFile is deleted before cropping, so the later checks for codes 68 and 119 only see
        // fresh crop output. A null uri therefore just clears the file.
        if (headFile.exists()) {
            headFile.delete()
        }

        uri?.let {
            val path = FileUtils.getPathFromUri(activity, it)
            val extension = FileUtils.getFileExtension(path)
            // The comparison is done in lowercase, so "GIF" is rejected too; a null extension goes
            // on to cropping.
            if ("gif" == extension?.lowercase(Locale.ROOT)) {
                showToast("暂不支持动图,请重新选择图片")
            } else {
                startCrop(it, activity)
            }
        }
    }

    fun cropFile(file: File, activity: FragmentActivity) {
        val context = activity.applicationContext
        // The camera photo goes through the same gif check, using the URI built by getFileUri.
        validateAndCrop(getFileUri(file, context), activity)
    }

    /**
     * Crop output is written to headFile's URI, and the result comes back as 68.
     */
    fun startCrop(uri: Uri, activity: FragmentActivity) {
        ImageCropActivity.start(
                activity,
                null,
                uri,
                getFileUri(headFile, activity.applicationContext),
                68)
    }

    fun getFileUri(file: File, context: Context): Uri {
        val uri = if (Build.VERSION.SDK_INT >= 24) {
            FileProvider.getUriForFile(context, context.getString(R.string.file_provider_authority), file)
        } else {
            Uri.fromFile(file)
        }
        return uri
    }

    companion object {
        /**
         * Fixed paths shared by every instance. Each round overwrites the same two files. Read at
         * each use, so they follow the app's current cache folder.
         */
        private val tempSrcFile get() = File(StoragePaths.getHeadImageDir(), "tempsrc")
        private val headFile get() = File(StoragePaths.getHeadImageDir(), "head.png")
    }
}
