/*
 * Shows which kind of account is signed in, its nickname and its bound phone number, and sends
 * both the bind and change buttons to BindPhoneActivity. initData reads the stored user info. If
 * no uid is stored yet, it asks AvatarViewModel to refresh and returns, and userInfoObserver calls
 * initData again once the refresh succeeds. initData also runs on every onResume, so coming back
 * from binding shows the current number. A failed refresh shows its message as a toast.
 */
package im.priredor.topnews.activities.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import app.network.api.Resource2
import app.network.api.ResultState
import app.viewmodel.AvatarViewModel
import im.priredor.topnews.R
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.repository.def.login.UserInfo

/**
 * 展示当前绑定手机号
 */
class ShowCurrentPhoneActivity : SuperActivity() {

    /**
     * Each of these properties calls findViewById on every access and caches nothing, so it only
     * finds a view once the layout from getContentViewId is in place.
     */
    private val bindPhoneBtn: View get() = findViewById(R.id.bindPhoneBtn)
    private val changeBindPhoneBtn: View get() = findViewById(R.id.changeBindPhoneBtn)
    private val currentAccountTips: TextView get() = findViewById(R.id.currentAccountTips)
    private val phoneText: TextView get() = findViewById(R.id.phoneText)
    private val accountName: TextView get() = findViewById(R.id.accountName)
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ShowCurrentPhoneActivity::class.java))
        }
    }

    lateinit var viewModel: AvatarViewModel

    override fun getContentViewId() = R.layout.activity_current_phone

    override fun getTitleResId() = R.string.account_settings

    /**
     * Lazy, so observe in onCreate and removeObserver in onDestroy get the same Observer instance.
     */
    private val userInfoObserver by lazy {
        Observer<Resource2<UserInfo>?> {
            // A null Resource2 is ignored, and states other than SUCCESS and ERROR do nothing.
            it ?: return@Observer
            when (it.status) {
                ResultState.SUCCESS -> {
                    initData()
                }
                ResultState.ERROR -> AppUtils.showToast(it.message)
                else -> {
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewModel = ViewModelProviders.of(this).get(AvatarViewModel::class.java)

        viewModel.userInfo.observe(this, userInfoObserver)

        bindPhoneBtn.setOnThrottledClickListener {
            goToBindPhone()
        }
        changeBindPhoneBtn.setOnThrottledClickListener {
            goToBindPhone()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.userInfo.removeObserver(userInfoObserver)
    }

    override fun onResume() {
        super.onResume()
        // Running on every resume picks up a phone number bound in BindPhoneActivity after the
        // user comes back.
        initData()
    }

    private fun initData() {
        // 尚未拿到用户信息时先请求刷新
        if (UserPreference.INSTANCE.getUserInfo().uid.isNullOrEmpty()) {
            // The answer comes back through userInfoObserver, which calls initData again on
            // SUCCESS.
            viewModel.refreshUserData()
            return
        }
        // Any other account_type leaves the tip text as the layout set it.
        when (UserPreference.INSTANCE.getUserInfo().account_type) {
            "phone" -> currentAccountTips.setText(R.string.current_account_phone)
            "qq" -> currentAccountTips.setText(R.string.current_account_qq)
            "wechat" -> currentAccountTips.setText(R.string.current_account_wechat)
        }
        accountName.text = UserPreference.INSTANCE.getUserInfo().nickname
        val phone = UserPreference.INSTANCE.getDecryptedPhone()
        // No bound phone: only the bind button is shown; otherwise only the change button is
        // shown.
        if (phone.isEmpty()) {
            phoneText.setText(R.string.tip_without_bound_phone)
            bindPhoneBtn.visibility = View.VISIBLE
            changeBindPhoneBtn.visibility = View.GONE
        } else {
            // Only 11-character numbers are masked: replaceRange(3, 7) swaps indices 3 to 6, so
            // "13812345678" becomes "138****5678"; numbers of any other length are shown in full.
            phoneText.text = if (phone.length == 11) {
                phone.replaceRange(3, 7, "****")
            } else {
                phone
            }
            bindPhoneBtn.visibility = View.GONE
            changeBindPhoneBtn.visibility = View.VISIBLE
        }
    }

    private fun goToBindPhone() {
        BindPhoneActivity.start(this)
    }
}
