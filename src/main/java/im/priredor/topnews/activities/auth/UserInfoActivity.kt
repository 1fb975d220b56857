/*
 * Shows the user's profile and sends each edit to its own screen. onCreate gets two view models,
 * starts loading the city data, and registers three observers. The first fills the views from the
 * user info. The second reacts to the result of a field update. The third watches the shared
 * upload status so that a new background image gets saved. The view models must be assigned before
 * the observers are registered, because every observer reads them. onDestroy removes the same
 * lazily created observer instances.
 */
package im.priredor.topnews.activities.auth

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.network.api.Resource2
import app.network.api.ResultState
import app.network.api.OssUploader
import ui.city.CityRepository
import app.comment.HtmlContentDialog
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import app.result.showToast
import app.viewmodel.PersonalPageViewModel
import app.viewmodel.AvatarViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import im.priredor.topnews.R
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.main.city.ProvinceActivity
import im.priredor.topnews.repository.def.login.UserInfo

class UserInfoActivity : SuperActivity() {
    companion object {
        private val TAG = UserInfoActivity::class.java.simpleName

        /**
         * Also used as the fragment tag when the HTML content dialog is shown.
         */
        fun getTag(): String = TAG

        fun start(context: Context) {
            context.startActivity(Intent(context, UserInfoActivity::class.java))
        }
    }

    /**
     * Assigned in onCreate before any observer is registered, so the observers can read it without
     * hitting an uninitialized lateinit.
     */
    private lateinit var viewModel: AvatarViewModel
    private lateinit var personalViewModel: PersonalPageViewModel

    /**
     * Lazy, so the same Observer instance goes to observe in onCreate and to removeObserver in
     * onDestroy. Only SUCCESS touches the views; any other status leaves them as they were.
     */
    private val userInfoObserver: Observer<Resource2<UserInfo>> by lazy {
        Observer<Resource2<UserInfo>> {
            it ?: return@Observer
            when (it.status) {
                ResultState.SUCCESS -> {
                    // 头像
                    it.data?.avatar?.let { avatarUrl ->
                        Glide.with(this)
                            .asBitmap()
                            .load(avatarUrl)
                            .apply(
                                RequestOptions()
                                    .circleCrop()
                                    .placeholder(R.drawable.ic_avatar_default)
                            )
                            .into(findViewById<ImageView>(R.id.image_head))
                    }
                    // 背景图
                    it.data?.background?.let { backgroundUrl ->
                        Glide.with(this)
                            .load(backgroundUrl)
                            .apply(
                                RequestOptions()
                                    .placeholder(R.drawable.user_head_bg)
                                    .error(R.drawable.user_head_bg)
                            )
                            .into(findViewById<ImageView>(R.id.image_background))
                    }
                    // 昵称
                    findViewById<TextView>(R.id.text_nickname)?.text = it.data?.nickname
                    // 介绍
                    findViewById<TextView>(R.id.text_introduce)?.text = it.data?.introduce
                    // 性别
                    val sex = when (it.data?.gender) {
                        // Gender 1 maps to the male string and 2 to the female string. Null or any
                        // other value clears the text.
                        1 -> getString(R.string.male)
                        2 -> getString(R.string.female)
                        else -> null
                    }
                    findViewById<TextView>(R.id.text_gender)?.text = sex
                    // 生日
                    val birthdayString = it.data?.birthday
                    // Birthday is a run of digits, year then month then day. A null or empty value
                    // is written through unchanged.
                    if (!TextUtils.isEmpty(birthdayString)) {
                        // yyyy MM dd
                        var y = 0
                        var m = 0
                        var d = 0
                        // A null birthday gives a length of 0, which falls to the else branch.
                        val len = birthdayString?.let {
                            birthdayString.length
                        } ?: 0

                        // Month and day go through toInt, so leading zeros are dropped. For
                        // example, "19900815" gives y=1990, m=8, d=15, "199008" gives y=1990, m=8,
                        // d=0, and "1990" gives y=1990 only.
                        when (len) {
                            4 -> {
                                y = birthdayString!!.substring(0, 4).toInt()
                            }
                            6 -> {
                                y = birthdayString!!.substring(0, 4).toInt()
                                m = birthdayString.substring(4, 6).toInt()
                            }
                            8 -> {
                                y = birthdayString!!.substring(0, 4).toInt()
                                m = birthdayString.substring(4, 6).toInt()
                                d = birthdayString.substring(6, 8).toInt()
                            }
                            else -> {
                            }
                        }

                        var constellation: String? = null
                        // Both month and day are set only for the 8-character form, so only that
                        // form gets a constellation, looked up from the string array.
                        if (d > 0 && m > 0) {
                            val constellationArray = resources.getStringArray(R.array.constellation)
                            constellation = personalViewModel.getConstellation(m, d, constellationArray)
                        }

                        // For "19900815" this builds "1990-8-15(X)", where X is the constellation
                        // string returned for month 8, day 15. For "199008" it builds just
                        // "1990-8".
                        var birthdayShow = "$y"
                        if (m > 0) {
                            birthdayShow += "-$m"
                        }
                        if (d > 0) {
                            birthdayShow += "-$d"
                        }
                        if (constellation != null) {
                            birthdayShow += "($constellation)"
                        }
                        findViewById<TextView>(R.id.text_birthday)?.text = birthdayShow
                    } else {
                        // Here birthdayString is null or empty, so the field shows no date.
                        findViewById<TextView>(R.id.text_birthday)?.text = birthdayString
                    }
                    // 地址 省-市-区
                    val addressStr = it.data?.address

                    // Address is "province-city-district". The display keeps at most the last two
                    // parts.
                    val addressArray = addressStr?.split("-")
                    var addressShow: String?
                    if ((addressArray?.size ?: 0) >= 3) {
                        // With parts "A-B-B" only "B" is shown, because the district repeats the
                        // city. With "A--" only "A" is shown. With "A-B-C" the result is "B-C".
                        if (!TextUtils.isEmpty(addressArray?.get(2)) && addressArray?.get(2) == addressArray?.get(1)) {
                            addressShow = addressArray?.get(2)
                        } else if (TextUtils.isEmpty(addressArray?.get(1)) && TextUtils.isEmpty(addressArray?.get(2))) {
                            addressShow = addressArray?.get(0)
                        } else {
                            addressShow = addressArray?.get(1) + "-" + addressArray?.get(2)
                        }
                    } else {
                        // A string with fewer than three parts, or a null address, is shown as
                        // given.
                        addressShow = addressStr
                    }
                    findViewById<TextView>(R.id.text_address)?.text = addressShow
                }
                else -> {
                }
            }
        }
    }

    /**
     * Reports the outcome of a profile field update. On success it shows a toast and closes this
     * screen.
     */
    private val resultMessageObserver: Observer<Resource2<Any>> by lazy {
        Observer<Resource2<Any>> {
            it ?: return@Observer
            when (it.status) {
                ResultState.SUCCESS -> {
                    AppUtils.showToast(getString(R.string.modify_success))
                    finish()
                }

                ResultState.ERROR -> {
                    // Error code 50104 shows the server message in an HTML content dialog. Every
                    // other error shows the message as a toast.
                    if (it.code == 50104) {
                        val contentDialog = HtmlContentDialog()
                        contentDialog.content = it.message
                        contentDialog.show(supportFragmentManager, getTag())
                    } else {
                        AppUtils.showToast(it.message)
                    }
                }

                else -> {
                }
            }
        }
    }

    /**
     * Watches the process-wide upload status, whose data is a task id.
     */
    private val backgroundObserver: Observer<Resource2<Int>> by lazy {
        Observer<Resource2<Int>> {
            it ?: return@Observer
            when (it.status) {
                ResultState.SUCCESS -> {
                    // Only the upload this view model started is acted on. Its stored path is
                    // saved as the "background" field, and then the upload state is cleared.
                    if (it.data == viewModel.uploadTaskId) {
                        viewModel.updateField("background", viewModel.uploadPath)
                        viewModel.reset()
                    }
                }

                ResultState.ERROR -> {
                    // An error clears the upload state without checking the task id.
                    viewModel.reset()
                }

                else -> {
                }
            }
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_user_info

    override fun getTitleStr(): String = getString(R.string.user_info)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only successful results are forwarded. The request code and data are passed to the view
        // model unchanged.
        if (resultCode == Activity.RESULT_OK) {
            viewModel.handleImageResult(this, requestCode, data)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(AvatarViewModel::class.java)

        personalViewModel = ViewModelProviders.of(this).get(PersonalPageViewModel::class.java)
        // 地区更新
        CityRepository.getInstance().loadCities(this)

        // Registered after both view models are assigned, because the observers call into them.
        viewModel.userInfo.observe(this, userInfoObserver)
        viewModel.objectLiveData.observe(this, resultMessageObserver)
        // OssUploader is a singleton. Tying its status to this activity's lifecycle stops delivery
        // once the screen is gone.
        OssUploader.getInstance().observeStatus().observe(this, backgroundObserver)

        findViewById<ImageView>(R.id.btn_change_avatar)?.setOnThrottledClickListener {
            AvatarActivity.start(this)
        }
        findViewById<TextView>(R.id.btn_change_background)?.setOnThrottledClickListener {
            viewModel.showImagePicker(this)
        }
        findViewById<RelativeLayout>(R.id.btn_change_gender)?.setOnThrottledClickListener {
            // A gender_status of 1 blocks the gender screen and shows a toast instead.
            if (UserPreference.INSTANCE.getUserInfo().gender_status == 1) {
                showToast(getString(R.string.not_change_gender))
            } else {
                GenderActivity.start(this)
            }
        }
        findViewById<RelativeLayout>(R.id.btn_change_nickname)?.setOnThrottledClickListener {
            NicknameActivity.start(this)
        }
        findViewById<RelativeLayout>(R.id.btn_change_synopsis)?.setOnThrottledClickListener {
            IntroduceActivity.start(this)
        }
        findViewById<RelativeLayout>(R.id.btn_change_birthday)?.setOnThrottledClickListener {
            BirthdayActivity.start(this)
        }
        findViewById<RelativeLayout>(R.id.btn_change_address)?.setOnThrottledClickListener {
            ProvinceActivity.start(this, 1001)
        }
    }

    /**
     * Removes the exact instances registered in onCreate, including the one on the shared
     * uploader, before the base class finishes destruction.
     */
    override fun onDestroy() {
        viewModel.userInfo.removeObserver(userInfoObserver)
        viewModel.objectLiveData.removeObserver(resultMessageObserver)
        OssUploader.getInstance().observeStatus().removeObserver(backgroundObserver)
        super.onDestroy()
    }
}
