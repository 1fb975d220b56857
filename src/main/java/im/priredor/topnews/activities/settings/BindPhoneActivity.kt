/*
 * Runs a three-step flow for binding or changing the user's phone number: show the current masked
 * number, enter a new number, then enter a six-digit SMS code. switchStep shows one of three
 * layouts and records the step number in viewModel.errorCode, which goBack reads to step
 * backwards. Observers on PhoneLoginViewModel LiveData chain the steps: a valid number loads a
 * personal page, an existing page asks for confirmation before a code is sent, and a sent code
 * starts a countdown. The entered code goes to bindPhone and then to changePhone, whose success
 * stores the number AES-encrypted and closes the screen. The countdown is a main-looper Handler
 * that reposts message 1220 every second, removed in onPause and restarted in onResume.
 */
package im.priredor.topnews.activities.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.network.api.Resource2
import app.network.api.ResultState
import app.common.AesUtils
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import app.result.showSoftInputMethod
import app.result.showToast
import app.viewmodel.PhoneLoginViewModel
import app.dialog.common.ConfirmDialog
import im.priredor.topnews.R
import im.priredor.topnews.activities.SuperActivity
import im.priredor.topnews.activities.common.UserPreference
import im.priredor.topnews.activities.common.WebViewActivity
import im.priredor.topnews.activities.custom.AutoClearEditText
import im.priredor.topnews.repository.def.infostream.PersonalPage
import java.lang.ref.WeakReference
import org.jetbrains.anko.dip

class BindPhoneActivity : SuperActivity() {

    companion object {
        /**
         * Launch helper; it adds no extras, so the screen starts from whatever state the ViewModel
         * and UserPreference hold.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, BindPhoneActivity::class.java))
        }

        /**
         * Holds the activity only through a WeakReference, so queued delayed messages do not keep
         * a destroyed activity reachable; once it is collected, get() returns null and the message
         * does nothing.
         */
        class CountdownHandler constructor(activity: BindPhoneActivity) : Handler(Looper.getMainLooper()) {
            private val activityRef = WeakReference(activity)
            override fun handleMessage(msg: Message) {
                val activity = activityRef.get()
                if (activity != null) {
                    // The label is reset first and the count appended afterwards, so a value of 42
                    // from refreshCountdown shows as the retry label followed by "(42)", while 0
                    // or less shows the bare label.
                    activity.findViewById<TextView>(R.id.RetryVerifyCodeBtn)
                        ?.text = activity.getString(R.string.loginPhoneForRetrySend)
                    val second = activity.viewModel.refreshCountdown()
                    if (second > 0) {
                        activity.findViewById<TextView>(R.id.RetryVerifyCodeBtn)?.append("($second)")
                    }
                    // Only what == 1220 continues the loop. At zero the button is selected, which
                    // the retry click listener requires before resending. Removing pending 1220
                    // messages before reposting keeps a single chain running, so a send from
                    // onResume and an already queued tick cannot make two ticks per second.
                    if (msg.what == 1220) {
                        if (activity.viewModel.countdown == 0) {
                            activity.findViewById<TextView>(R.id.RetryVerifyCodeBtn)?.isSelected = true
                        } else if (activity.viewModel.countdown > 0) {
                            activity.handler.removeMessages(1220)
                            activity.handler.sendEmptyMessageDelayed(1220, 1000)
                        }
                    }
                }
                super.handleMessage(msg)
            }
        }
    }

    private val handler = CountdownHandler(this)

    /**
     * Enables the next button for any 11-character text; the actual number format is checked only
     * on click by isValidPhone.
     */
    private val phoneTextWatcher = object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {
            val view = findViewById<TextView>(R.id.bindPhoneNextBtn)
            view.isEnabled = s != null && s.length == 11
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }
    }

    /**
     * Reacts to resendResult. On success it moves to the code step, deselects the retry button so
     * resending is blocked until the countdown ends, and sends the first tick at once rather than
     * after a second. LOADING is ignored.
     */
    private val sendCodeObserver: Observer<Resource2<Any>> by lazy {
        Observer<Resource2<Any>> {
            if (it != null) {
                when (it.status) {
                    ResultState.SUCCESS -> {
                        showInputCodeStep()
                        findViewById<TextView>(R.id.RetryVerifyCodeBtn).isSelected = false
                        handler.sendEmptyMessage(1220)
                    }
                    ResultState.ERROR -> AppUtils.showToast(it.message)
                    ResultState.LOADING -> {
                    }
                }
            }
        }
    }

    /**
     * Reacts to bindResult, which follows the code submitted from inputCodeNextBtn. A non-null
     * personalPage means the number already has an account, so the detail screen opens first and
     * changePhone runs later from onActivityResult; otherwise changePhone is called here with the
     * same code.
     */
    private val verifyCodeObserver: Observer<Resource2<Any>>
            by lazy {
                Observer<Resource2<Any>> {
                    if (it != null) {
                        when (it.status) {
                            ResultState.SUCCESS -> {
                                if (viewModel.personalPage != null) {
                                    openPhoneExistDetail()
                                } else {
                                    viewModel.changePhone(findViewById<EditText>(R.id.editCode)?.text.toString())
                                }
                            }
                            ResultState.ERROR -> AppUtils.showToast(it.message)
                            else -> {}
                        }
                    }
                }
            }

    /**
     * Reacts to changeResult. On success the new number from viewModel.phone is encrypted with
     * PHONE_AES_KEY, passed as both the second and third argument, and saved into the stored user
     * info, so later calls to getDecryptedPhone return the new number. The activity then finishes.
     */
    private val bindResultObserver: Observer<Resource2<Any>>
            by lazy {
                Observer<Resource2<Any>> {
                    if (it != null) {
                        when (it.status) {
                            ResultState.SUCCESS -> {
                                val userInfo = UserPreference.INSTANCE.getUserInfo()
                                val encryptPhone = AesUtils.encryptString(
                                    viewModel.phone,
                                    app.config.AppConfig.PHONE_AES_KEY,
                                    app.config.AppConfig.PHONE_AES_KEY
                                )
                                userInfo.phone = encryptPhone
                                UserPreference.INSTANCE.saveUserInfo(userInfo)
                                AppUtils.showToast(getString(R.string.bindPhoneResultSuccess))
                                finish()
                            }
                            ResultState.ERROR -> AppUtils.showToast(it.message)
                            else -> {}
                        }
                    }
                }
            }

    /**
     * Reacts to personalPageResult after the next button. The page is stored in the ViewModel
     * first; if it is non-null the user must confirm in a dialog before a code is sent, otherwise
     * resendCode runs directly.
     */
    private val personalPageObserver: Observer<Resource2<PersonalPage>>
            by lazy {
                Observer<Resource2<PersonalPage>> {
                    if (it != null) {
                        when (it.status) {
                            ResultState.SUCCESS -> {
                                viewModel.setPersonalPage(it.data)
                                if (viewModel.personalPage != null) {
                                    showPhoneExistDialog()
                                } else {
                                    viewModel.resendCode()

                                }
                            }
                            ResultState.ERROR -> AppUtils.showToast(it.message)
                            else -> {}
                        }
                    }
                }
            }

    /**
     * Built once on first use and reused, so its icon, title and button texts are set only once;
     * showPhoneExistDialog replaces the action listener on every show.
     */
    private val phoneExistDialog: ConfirmDialog by lazy {
        val dialog = ConfirmDialog()
        setFinishOnTouchOutside(false)
        dialog.setIcon(R.mipmap.dialog_temp_icon)
        dialog.setTitle(getString(R.string.bindPhone_exist_title))
        dialog.setLeftBtnText(getString(R.string.cancel))
        dialog.setRightBtnText(getString(R.string.sure))
        dialog
    }

    /**
     * Mirrors the text of editCode into the children of inputCodeVerifyContainer, one character
     * per child. For "123", children 0 to 2 show 1, 2 and 3 and the rest are blanked; the cast
     * with as? skips children that are not TextViews. The submit button is enabled only at exactly
     * six characters.
     */
    private val codeTextWatcher: TextWatcher by lazy {
        object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                val view = findViewById<TextView>(R.id.inputCodeNextBtn)
                view.isEnabled = s != null && s.length == 6
                //change code display style
                val container = findViewById<LinearLayout>(R.id.inputCodeVerifyContainer)
                for (i in 0..container.childCount) {
                    val textView =
                        findViewById<LinearLayout>(R.id.inputCodeVerifyContainer)?.getChildAt(i) as? TextView
                    textView?.text = if (s != null && i < s.length) s[i].toString() else ""
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        }
    }

    /**
     * Assigned as the first statement of onCreate, ahead of super.onCreate; any read before then
     * throws UninitializedPropertyAccessException, which also applies to getTitleResId.
     */
    private lateinit var viewModel: PhoneLoginViewModel

    override fun getContentViewId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun getTitleResId(): Int {
        // The title depends on isPhoneBound: the existing-phone title when a number is bound,
        // otherwise the bind title.
        return if (viewModel.isPhoneBound)
            R.string.mytab_user_phone_exits else R.string.bindPhoneTitle
    }

    override fun goBack() {
        // errorCode holds the visible step. From step 3 the code field is cleared and the number
        // reloaded before returning to entry. From step 2 the flow returns to the current-number
        // view only when a number is bound. Any other case uses the default back behaviour.
        if (viewModel.errorCode == 3) {
            findViewById<EditText>(R.id.editCode).setText(null)
            viewModel.reloadUserPhone()
            showBindPhoneStep()
        } else if (viewModel.errorCode == 2 && viewModel.isPhoneBound) {
            showCurrentPhoneStep()
        } else {
            super.goBack()
        }
    }

    private fun setupAgreementText() {

        val protocol = getString(R.string.youke_agreement)
        val divide = getString(R.string.wx_order_bow)
        val privateProtocol = getString(R.string.youke_private)

        // The text is agreement + divider + privacy. With lengths a, d and p, the first link and
        // colour cover [0, a) and the second cover [a + d, a + d + p); the divider stays plain and
        // cannot be clicked.
        val spannableString = SpannableString(protocol + divide + privateProtocol)
        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                // 用户协议 点击事件
                WebViewActivity.invoke(this@BindPhoneActivity, "https://app.example/userAgreement")
            }

            // super is not called, so the default link colour and underline are never applied; the
            // colour comes only from the ForegroundColorSpan set below.
            override fun updateDrawState(ds: TextPaint?) {
                if (ds == null) return
                //去掉下划线
                ds.isUnderlineText = false
            }

        }, 0, protocol.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(object : ClickableSpan() {
            override fun onClick(view: View) {
                //隐私协议 点击事件
                WebViewActivity.invoke(this@BindPhoneActivity, "https://app.example/privacy")
            }

            override fun updateDrawState(ds: TextPaint?) {
                if (ds == null) return
                //去掉下划线
                ds.isUnderlineText = false
            }

        },
            protocol.length + divide.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.green_12B7B0)),
            0,
            protocol.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        spannableString.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(this, R.color.green_12B7B0)),
            protocol.length + divide.length,
            spannableString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // append keeps any text btnOrder already has in the layout. LinkMovementMethod is what
        // routes taps on the text to the ClickableSpan objects.
        findViewById<TextView>(R.id.btnOrder).append(spannableString)
        findViewById<TextView>(R.id.btnOrder).movementMethod = LinkMovementMethod.getInstance()
    }

    private fun setupListeners() {
        findViewById<AutoClearEditText>(R.id.bindPhoneInputEt).addTextChangedListener(phoneTextWatcher)
        findViewById<EditText>(R.id.editCode).addTextChangedListener(codeTextWatcher)

        // A number that passes isValidPhone and differs from the stored decrypted number is saved
        // in the ViewModel and its personal page is loaded; the flow continues in
        // personalPageObserver. The other two cases only show a toast.
        findViewById<TextView>(R.id.bindPhoneNextBtn).setOnThrottledClickListener {
            val phone = findViewById<AutoClearEditText>(R.id.bindPhoneInputEt)?.text.toString()
            if (isValidPhone(phone)) {
                if (phone != UserPreference.INSTANCE.getDecryptedPhone()) {
                    viewModel.setPhone(phone)
                    viewModel.loadPersonalPage()
                } else {
                    val toastStr = getString(R.string.current_phone_equals_bind_phone)
                    showToast(toastStr)
                }
            } else {
                val toastStr = getString(R.string.please_input_a_phone_num)
                showToast(toastStr)
            }
        }

        findViewById<TextView>(R.id.changeBindPhoneBtn).setOnThrottledClickListener {
            showBindPhoneStep()
        }

        // isSelected acts as the resend gate: the sendCodeObserver clears it and the handler sets
        // it again when the countdown reaches zero.
        findViewById<TextView>(R.id.RetryVerifyCodeBtn).setOnThrottledClickListener {
            if (it.isSelected) {
                viewModel.resendCode()
            }
        }

        // Tapping the digit boxes opens the keyboard for editCode, which receives the typed code
        // that codeTextWatcher copies into the boxes.
        findViewById<LinearLayout>(R.id.inputCodeVerifyContainer).setOnThrottledClickListener {
            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(
                findViewById<EditText>(R.id.editCode),
                InputMethodManager.SHOW_IMPLICIT
            )
            findViewById<EditText>(R.id.editCode).requestFocus()
        }

        // Sends whatever is typed, whatever its length; the result arrives through bindResult in
        // verifyCodeObserver.
        findViewById<TextView>(R.id.inputCodeNextBtn)?.setOnClickListener {
            viewModel.bindPhone(findViewById<EditText>(R.id.editCode)?.text.toString())
        }
    }

    private fun showBindPhoneStep() {
        // The step is switched before the views are adjusted: the title is hidden, the subtitle
        // gets 12 dp of top padding and the agreement line is shown. The keyboard request waits
        // 200 ms.
        switchStep(2)
        findViewById<TextView>(R.id.bindPhoneTitle).visibility = View.GONE
        findViewById<TextView>(R.id.bindPhoneSubTitle).setPadding(
            0,
            dip(12),
            0,
            0
        )
        findViewById<TextView>(R.id.bindPhoneSubTitle).setText(R.string.bindPhoneSubTitle)
        findViewById<AutoClearEditText>(R.id.bindPhoneInputEt).setHint("")
        findViewById<TextView>(R.id.btnOrder).visibility = View.VISIBLE
        findViewById<AutoClearEditText>(R.id.bindPhoneInputEt).postDelayed({
            this.showSoftInputMethod(findViewById<AutoClearEditText>(R.id.bindPhoneInputEt))
        }, 200)
    }

    private fun initData() {
        // The starting step depends only on isPhoneBound: step 1 when a number is bound, step 2
        // otherwise.
        if (viewModel.isPhoneBound) {
            showCurrentPhoneStep()

        } else {
            showBindPhoneStep()
        }
    }


    private fun showCurrentPhoneStep() {
        switchStep(1)
        val userPhone = UserPreference.INSTANCE.getDecryptedPhone()
        // Masks only numbers of exactly 11 characters. replaceRange(3, 7) replaces indices 3 to 6,
        // so "13812345678" becomes "138****5678"; any other length leaves the text from the
        // layout.
        if (userPhone.length == 11) {
            findViewById<TextView>(R.id.CurrentPhoneTv)?.text = userPhone.replaceRange(3, 7, "****").toString()
        }
    }

    private fun showInputCodeStep() {
        switchStep(3)
        val codeStep = findViewById<TextView>(R.id.inputCodePhoneNumTv)
        // Shows the number being bound unmasked.
        codeStep.text = viewModel.phone
        findViewById<EditText>(R.id.editCode).postDelayed({
            this.showSoftInputMethod(findViewById<EditText>(R.id.editCode))
        }, 200)
    }


    private fun showPhoneExistDialog() {
        // Cancel clears the input and stays on the entry step; OK sends the code, which leads to
        // the code step through sendCodeObserver.
        phoneExistDialog.setActionListener(object : ConfirmDialog.ActionListener {
            override fun onCancel() {
                findViewById<AutoClearEditText>(R.id.bindPhoneInputEt).setText(null)
            }

            override fun onOk() {
                viewModel.resendCode()
            }
        })
        phoneExistDialog.show(supportFragmentManager, "showPhoneExist")
    }

    private fun openPhoneExistDetail() {
        val intent = Intent(this, BindPhoneExistDetailActivity::class.java)
        intent.putExtra("phonePersonalPage", viewModel.personalPage)
        intent.putExtra("phoneNum", viewModel.phone)
        // Request code 1 is the one onActivityResult checks; the personal page and number are
        // passed as extras.
        startActivityForResult(intent, 1)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // On OK the returned uid, or "" when it is missing, marks the phone as bound before
        // changePhone runs with the already entered code. A cancel closes this whole flow, not
        // just the detail screen.
        if (resultCode == RESULT_OK && requestCode == 1) {
            viewModel.setPhoneBound(data?.getStringExtra("phoneUid") ?: "")
            viewModel.changePhone(findViewById<EditText>(R.id.editCode)?.text.toString())
        } else if (resultCode == RESULT_CANCELED && requestCode == 1) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The ViewModel and its observers are set up before super.onCreate, which is what keeps
        // getTitleResId from reading an unassigned viewModel. The observers are bound to this
        // activity's lifecycle.
        viewModel = ViewModelProviders.of(this)
            .get(PhoneLoginViewModel::class.java)
        viewModel.resendResult.observe(this, sendCodeObserver)
        viewModel.bindResult.observe(this, verifyCodeObserver)
        viewModel.changeResult.observe(this, bindResultObserver)
        viewModel.personalPageResult.observe(this, personalPageObserver)
        super.onCreate(savedInstanceState)
        setupAgreementText()
        setupListeners()
        initData()

    }

    override fun onDestroy() {
        // The text watchers and LiveData observers added in setupListeners and onCreate are
        // removed here before the activity goes away.
        findViewById<EditText>(R.id.editCode).removeTextChangedListener(codeTextWatcher)
        findViewById<EditText>(R.id.bindPhoneInputEt).removeTextChangedListener(phoneTextWatcher)
        viewModel.resendResult.removeObserver(sendCodeObserver)
        viewModel.bindResult.removeObserver(verifyCodeObserver)
        viewModel.changeResult.removeObserver(bindResultObserver)
        viewModel.personalPageResult.removeObserver(personalPageObserver)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Resumes the ticking only when a countdown is still running; the handler reposts itself
        // from there.
        if (viewModel.countdown > 0) {
            handler.sendEmptyMessage(1220)
        }
    }

    override fun onPause() {
        // Stops ticking while paused; onResume restarts it when the count is still positive.
        handler.removeMessages(1220)
        super.onPause()
    }

    private fun switchStep(step: Int) {
        // Calling it again with the current step does nothing, so layout visibility changes only
        // when the step number changes. Steps 1, 2 and 3 map to the current-number, entry and code
        // layouts; any other value hides all three.
        if (viewModel.errorCode == step) return
        viewModel.setErrorCode(step)
        findViewById<ConstraintLayout>(R.id.showCurrentPhoneLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.bindPhoneLayout).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.inputCodeLayout).visibility = View.GONE

        when (step) {
            1 -> findViewById<ConstraintLayout>(R.id.showCurrentPhoneLayout).visibility = View.VISIBLE
            2 -> findViewById<ConstraintLayout>(R.id.bindPhoneLayout).visibility = View.VISIBLE
            3 -> findViewById<ConstraintLayout>(R.id.inputCodeLayout).visibility = View.VISIBLE
        }

    }

    private fun isValidPhone(phone: String?): Boolean {
        // matches needs the whole string to fit, so the number must be exactly 11 digits: "1",
        // then 3 to 9, then nine digits. "13812345678" passes and "12812345678" fails.
        return phone != null && phone.toString().matches(Regex("1[3-9]\\d{9}"))
    }

}
