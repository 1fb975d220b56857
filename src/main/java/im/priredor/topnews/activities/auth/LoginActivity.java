/*
 * Signs a user in with a phone number plus a verification dialog, or through the QQ and WeChat
 * SDKs, and sets a RESULT_OK result and closes once login completes. The phone field and next
 * button write into the activity-scoped VerifyCodeViewModel. The QQ listener passes its access
 * token to that same view model. Login results are observed from the view model's user-info
 * LiveData, which loginObserver turns into a progress display, an IM login or an error toast. A
 * finished login runs handleLoginSuccess, which refreshes user info, posts a LoginSuccess event
 * and finishes; onDestroy removes the observer and text watcher that onCreate registered.
 */
package im.priredor.topnews.activities.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import h.a.chat.ChatManager;
import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.share.TencentApi;
import app.share.WeChatApi;
import h.a.b.i.ui.UiTaskLauncher;
import app.login.verify.LoginVerifyDialog;
import app.common.AppUtils;
import app.result.CommonUtilKt;
import app.viewmodel.VerifyCodeViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.MainActivity;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.common.WebViewActivity;
import im.priredor.topnews.repository.def.login.LoginInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.text.Regex;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every view lookup goes through findCachedView, and the watcher, observer and QQ listener are
 * lazy so that each is one instance for the activity's life.
 */
public final class LoginActivity extends SuperActivity {

    /**
     * Shared starter object; the static launch and startForResult methods below only forward to
     * it.
     */
    public static final Companion companion = new Companion(null);

    /** Static forms of the companion starters, as Kotlin callers write them. */
    public static void launch(Context context) {
        companion.start(context);
    }

    /**
     * Forwards to companion.startForResult, so it behaves exactly like the Activity overload of
     * startForResult.
     */
    public static void launch(Activity activity, int requestCode) {
        companion.startForResult(activity, requestCode);
    }

    public static void startForResult(Activity activity, int requestCode) {
        companion.startForResult(activity, requestCode);
    }

    /**
     * Uses startFromFragment, so the result is delivered to the fragment's onActivityResult rather
     * than to its host activity's.
     */
    public static void startForResult(Fragment fragment, int requestCode) {
        companion.startFromFragment(fragment, requestCode);
    }
    public static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * Assigned in onCreate and null before that; the QQ listener checks for null because it can be
     * called independently of the view's lifecycle.
     */
    public VerifyCodeViewModel viewModel;
    /**
     * Map from view id to view, created on the first findCachedView call.
     */
    public HashMap viewCache;

    // Toggles the next button and the clear icon while the phone number is typed.
    public final Lazy phoneWatcher = LazyKt.lazy(() -> new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            TextView btnNext = (TextView) LoginActivity.this.findCachedView(R.id.btnNext);
            // The button is enabled at exactly 11 characters whatever they are; the number pattern
            // itself is checked only when the button is clicked.
            btnNext.setEnabled(editable != null && editable.length() == 11);
            ImageView ivClear = (ImageView) LoginActivity.this.findCachedView(R.id.ivClear);
            if (editable == null || editable.length() == 0) {
                ivClear.setEnabled(false);
                // INVISIBLE (4) rather than GONE keeps the clear icon's space, so the field does
                // not shift when text appears or is cleared.
                ivClear.setVisibility(4);
            } else {
                ivClear.setEnabled(true);
                ivClear.setVisibility(0);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence sequence, int start, int before, int count) {
        }
    });

    /**
     * Lazy so that observe in onCreate and removeObserver in onDestroy receive the same instance;
     * a fresh observer would not match and would not be removed.
     */
    public final Lazy loginObserver = LazyKt.lazy(() -> new Observer<Resource2<LoginInfo>>() {
        @Override
        public final void onChanged(Resource2<LoginInfo> resource) {
            if (resource != null) {
                ResultState status = resource.status;
                switch (status) {
                    case SUCCESS: {
                        LinearLayout progressContainer = (LinearLayout) LoginActivity.this.findCachedView(R.id.progressContainer);
                        if (progressContainer != null) {
                            progressContainer.setVisibility(8);
                        }
                        // With login data, the IM login runs first and success is deferred to its
                        // callback; with no data the login is treated as already complete.
                        LoginInfo data = resource.data;
                        if (data != null) {
                            LoginActivity.access$handleLoginInfo(LoginActivity.this, data);
                            break;
                        }
                        LoginActivity.access$handleLoginSuccess(LoginActivity.this);
                        break;
                    }
                    case LOADING: {
                        LinearLayout progressContainer = (LinearLayout) LoginActivity.this.findCachedView(R.id.progressContainer);
                        if (progressContainer != null) {
                            progressContainer.setVisibility(0);
                        }
                        break;
                    }
                    case ERROR: {
                        LinearLayout progressContainer = (LinearLayout) LoginActivity.this.findCachedView(R.id.progressContainer);
                        if (progressContainer != null) {
                            progressContainer.setVisibility(8);
                        }
                        String message = resource.message;
                        // Falls back to the generic login-failed string when the result carries no
                        // message.
                        AppUtils.showToast(message == null ? AppUtils.getAppContext().getString(R.string.login_failed) : message);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
    });

    /**
     * The same listener instance is passed to tencent.login and to Tencent.handleResultData, so
     * both the direct callback and the activity-result route reach one handler.
     */
    public final Lazy qqListener = LazyKt.lazy(() -> new Companion.QqLoginListener(this));

    /**
     * Static accessors that let the anonymous and nested classes reach the private-style members;
     * each only forwards to the matching field or method.
     */
    public static final VerifyCodeViewModel access$getViewModel$p(LoginActivity $this) {
        return $this.viewModel;
    }

    public static final void access$handleLoginInfo(LoginActivity $this, LoginInfo loginInfo) {
        $this.loginIm(loginInfo);
    }

    public static final void access$handleLoginSuccess(LoginActivity $this) {
        $this.handleLoginSuccess();
    }

    public static final boolean access$isPhoneValid(LoginActivity $this, Editable editable) {
        return $this.isPhoneValid(editable);
    }

    public static final void access$loginQq(LoginActivity $this) {
        $this.loginQq();
    }

    public static final void access$loginWechat(LoginActivity $this) {
        $this.loginWechat();
    }

    public static final String access$getTAG$cp() {
        return TAG;
    }

    /**
     * Builds "agreement + connector + privacy" as one string and makes the first and last parts
     * clickable and coloured. For example, with parts of lengths 4, 1 and 5, the agreement span
     * covers 0..4 and the privacy span covers 5..10, leaving the connector plain.
     */
    public final void setupAgreementText() {
        String string = getString(R.string.user_order);
        String string2 = getString(R.string.with);
        String string3 = getString(R.string.privacy);
        SpannableString spannableString = new SpannableString(string + string2 + string3);
        ClickableSpan agreementSpan = new ClickableSpan() {
            @Override
            public void onClick(View p1) {
                WebViewActivity.invoke(LoginActivity.this, "https://app.example/userAgreement");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Removes the default underline on the link while keeping its other styling; the
                // null check skips the call when no paint is supplied.
                if (ds != null) {
                    ds.setUnderlineText(false);
                }
            }
        };
        // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge is not pulled into the
        // span.
        spannableString.setSpan(agreementSpan, 0, string.length(), 33);
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View p1) {
                WebViewActivity.invoke(LoginActivity.this, "https://app.example/privacy");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                if (ds != null) {
                    ds.setUnderlineText(false);
                }
            }
        };
        spannableString.setSpan(privacySpan, string.length() + string2.length(), spannableString.length(), 33);
        // Colour spans are applied over the same ranges as the click spans, so only the two link
        // parts change colour.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.login_agreement_link));
        spannableString.setSpan(foregroundColorSpan, 0, string.length(), 33);
        ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.login_agreement_link));
        spannableString.setSpan(foregroundColorSpan2, string.length() + string2.length(), spannableString.length(), 33);
        ((TextView) findCachedView(R.id.btnOrder)).append(spannableString);
        TextView btnOrder = (TextView) findCachedView(R.id.btnOrder);
        // Without LinkMovementMethod, touches on the TextView are not passed to the ClickableSpans
        // and the links do nothing.
        btnOrder.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * If the SDK object is missing or QQ single sign-on is unsupported, a toast is shown and no
     * login starts; otherwise the result comes back through getQqListener.
     */
    public final void loginQq() {
        Tencent tencent = new TencentApi(this).getTencent();
        if (tencent == null || !tencent.isSupportSSOLogin(this)) {
            AppUtils.showToast(AppUtils.getAppContext().getString(R.string.uninstall) + AppUtils.getAppContext().getString(R.string.qq));
            return;
        }
        tencent.login(this, "", getQqListener());
    }

    /**
     * When the app is installed, this only sends an authorization request with the user-info
     * scope; nothing in this method waits for or handles the reply.
     */
    public final void loginWechat() {
        IWXAPI api = new WeChatApi(this).getApi();
        if (api == null || !api.isWXAppInstalled()) {
            AppUtils.showToast(AppUtils.getAppContext().getString(R.string.uninstall) + AppUtils.getAppContext().getString(R.string.wechate));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        api.sendReq(req);
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_login;
    }

    @Override
    public String getTitleStr() {
        // An empty title, so the base activity shows no title text.
        return "";
    }

    @Override
    public void onActivityResult(int i2, int i3, Intent intent) {
        // Result of the QQ login screen
        if (i2 == 11101) {
            if (intent == null) {
                AppUtils.showToast(getString(R.string.cancel));
            } else {
                Tencent.handleResultData(intent, getQqListener());
            }
        }
        super.onActivityResult(i2, i3, intent);
    }

    @Override
    public void onBackPressed() {
        // When the screen was opened from the keyboard jump, back opens the main screen instead of
        // just closing this one.
        if (!handleKeyboardJump()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // RESULT_CANCELED (0) is the default, so a caller that started this for a result sees a
        // cancel unless handleLoginSuccess later sets RESULT_OK.
        setResult(0);
        // The provider keys the view model to this activity, so the same instance survives
        // configuration changes; it must be assigned before any listener below can use it.
        ViewModel viewModel = ViewModelProviders.of(this).get(VerifyCodeViewModel.class);
        this.viewModel = (VerifyCodeViewModel) viewModel;
        setupAgreementText();
        TextView textView = (TextView) findCachedView(R.id.btnNext);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EditText editText = (EditText) LoginActivity.this.findCachedView(R.id.editPhone);
                    Editable editable = editText != null ? editText.getText() : null;
                    // A valid number is stored in the view model and the verification dialog is
                    // shown under this class's tag; anything else, including null text, only shows
                    // a prompt toast.
                    if (LoginActivity.access$isPhoneValid(LoginActivity.this, editable)) {
                        LoginActivity.access$getViewModel$p(LoginActivity.this).setPhone(String.valueOf(editable));
                        LoginVerifyDialog loginVerifyDialog = new LoginVerifyDialog();
                        FragmentManager supportFragmentManager = LoginActivity.this.getSupportFragmentManager();
                        loginVerifyDialog.show(supportFragmentManager, LoginActivity.companion.getTag());
                        return;
                    }
                    CommonUtilKt.showToastResource(R.string.please_input_a_phone_num);
                }
            });
        }
        EditText editPhone = (EditText) findCachedView(R.id.editPhone);
        if (editPhone != null) {
            editPhone.addTextChangedListener(getPhoneWatcher());
        }
        ImageView btnQQ = (ImageView) findCachedView(R.id.btnQQ);
        if (btnQQ != null) {
            btnQQ.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LoginActivity.access$loginQq(LoginActivity.this);
                }
            });
        }
        ImageView btnWechat = (ImageView) findCachedView(R.id.btnWechat);
        if (btnWechat != null) {
            btnWechat.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    LoginActivity.access$loginWechat(LoginActivity.this);
                }
            });
        }
        ImageView ivClear = (ImageView) findCachedView(R.id.ivClear);
        if (ivClear != null) {
            ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ((EditText) LoginActivity.this.findCachedView(R.id.editPhone)).setText("");
                }
            });
        }
        VerifyCodeViewModel verifyCodeViewModel = this.viewModel;
        // Observing with this activity as the lifecycle owner delivers results only while it is
        // started.
        verifyCodeViewModel.getUserInfoLiveData().observe(this, getLoginObserver());
    }

    @Override
    public void onDestroy() {
        VerifyCodeViewModel verifyCodeViewModel = this.viewModel;
        // Uses the same lazily held observer and watcher instances that onCreate registered, so
        // the removals match.
        verifyCodeViewModel.getUserInfoLiveData().removeObserver(getLoginObserver());
        EditText editText = (EditText) findCachedView(R.id.editPhone);
        if (editText != null) {
            editText.removeTextChangedListener(getPhoneWatcher());
        }
        super.onDestroy();
    }

    /**
     * Null account id or token are replaced with empty strings before the chat login; success
     * handling runs only from the chat manager's callback, and the callback returns Unit because
     * the callback is a Kotlin function type.
     */
    public final void loginIm(LoginInfo loginInfo) {
        ChatManager chatManager = ChatManager.INSTANCE;
        String im_accid = loginInfo.getIm_accid();
        if (im_accid == null) {
            im_accid = "";
        }
        String im_token = loginInfo.getIm_token();
        chatManager.login(im_accid, im_token != null ? im_token : "", () -> {
            LoginActivity.access$handleLoginSuccess(LoginActivity.this);
            return Unit.INSTANCE;
        });
    }

    public final boolean isPhoneValid(Editable editable) {
        // The text must be 11 digits in total: a 1, then a digit from 3 to 9, then nine more
        // digits. For example, 13812345678 matches, while 12812345678 fails on the second digit
        // and a 10-digit entry fails on length.
        return editable != null && new Regex("1[3-9]\\d{9}").matches(editable.toString());
    }

    public final boolean handleKeyboardJump() {
        // Only an extra exactly equal to kk_keyBoard triggers the jump; returning true tells
        // onBackPressed that the back press was handled.
        String stringExtra = getIntent().getStringExtra("key_from_jump");
        if (stringExtra == null || !stringExtra.equals("kk_keyBoard")) {
            return false;
        }
        Intent intent = new Intent();
        // Start in a new task and clear the existing one
        intent.addFlags(268468224);
        MainActivity.start(this, intent);
        return true;
    }

    public final void handleLoginSuccess() {
        // RESULT_OK (-1) overrides the cancel result set in onCreate, so result-based callers
        // learn that login succeeded.
        setResult(-1);
        AppRepositories instance = AppRepositories.getInstance();
        instance.getSearchRepository().refreshUserInfo();
        AppUtils.showToast(AppUtils.getAppContext().getString(R.string.login_success));
        Properties properties = new Properties();
        VerifyCodeViewModel verifyCodeViewModel = this.viewModel;
        // When the view model has no code type, the WeChat label is reported as the platform.
        String codeType = verifyCodeViewModel.getCodeType();
        if (codeType == null) {
            codeType = getString(R.string.wechate);
        }
        properties.put("plantform", codeType);
        // Posts the LoginSuccess event with the platform under the property key plantform, as
        // spelled.
        UiTaskLauncher.postToUiThread(AppUtils.getAppContext(), "LoginSuccess", properties);
        // Finishing after the result is set delivers RESULT_OK to the caller.
        finish();
    }

    /**
     * On a miss the view is found with findViewById and stored; later calls for the same id return
     * the stored view. For example, the first lookup of btnNext searches the layout and every
     * later one reads the map. A null lookup is stored too, but it reads back as a miss and is
     * searched again.
     */
    public View findCachedView(int i2) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(i2));
        if (view == null) {
            view = findViewById(i2);
            this.viewCache.put(Integer.valueOf(i2), view);
        }
        return view;
    }

    /**
     * Each lazy getter returns one instance per activity, created on first use.
     */
    public final IUiListener getQqListener() {
        return (IUiListener) this.qqListener.getValue();
    }

    public final Observer<Resource2<LoginInfo>> getLoginObserver() {
        return (Observer) this.loginObserver.getValue();
    }

    public final TextWatcher getPhoneWatcher() {
        return (TextWatcher) this.phoneWatcher.getValue();
    }

    /**
     * Holds the starter methods and the tag used for the verification dialog; the marker
     * constructor only delegates to the no-argument one.
     */
    public static final class Companion {
        public Companion() {
        }

        public final String getTag() {
            return LoginActivity.access$getTAG$cp();
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void start(Context context) {
            try {
                // Any exception from starting the activity is printed and swallowed, so the caller
                // gets no signal that the screen failed to open.
                context.startActivity(new Intent(context, LoginActivity.class));
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        public final void startForResult(Activity activity, int i2) {
            try {
                activity.startActivityForResult(new Intent(activity, LoginActivity.class), i2);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        public final void startFromFragment(Fragment fragment, int i2) {
            try {
                // The fragment's host activity supplies the Intent's context.
                fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), i2);
            } catch (Exception exc) {
                exc.printStackTrace();
            }
        }

        /**
         * Holds the activity through a SoftReference, so the listener does not keep the activity
         * reachable on its own; if the reference has been cleared, a received token is dropped.
         */
        public static final class QqLoginListener implements IUiListener {
            public SoftReference<LoginActivity> activityRef;

            public QqLoginListener(LoginActivity loginActivity) {
                this.activityRef = new SoftReference<>(loginActivity);
            }

            @Override
            public void onCancel() {
                AppUtils.showToast(AppUtils.getAppContext().getString(R.string.cancel));
            }

            @Override
            public void onComplete(Object obj) {
                if (obj instanceof JSONObject) {
                    try {
                        // getString throws JSONException when access_token is absent, which leads
                        // to the failure toast below; responses that are not JSON objects are
                        // ignored.
                        String string = ((JSONObject) obj).getString("access_token");
                        LoginActivity activity = activityRef.get();
                        if (activity != null) {
                            VerifyCodeViewModel viewModel = LoginActivity.access$getViewModel$p(activity);
                            // The view model is still null if this runs before onCreate has
                            // assigned it, and the token is then dropped.
                            if (viewModel == null) {
                                return;
                            }
                            // The login result arrives through the view model's user-info LiveData
                            // and is handled by loginObserver.
                            viewModel.login(string, "qq");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AppUtils.showToast(AppUtils.getAppContext().getString(R.string.login_failed));
                    }
                }
            }

            @Override
            public void onError(UiError uiError) {
                // Appends the SDK's error message to the generic failure text.
                AppUtils.showToast(AppUtils.getAppContext().getString(R.string.login_failed) + ":" + uiError.errorMessage);
            }
        }
    }
}
