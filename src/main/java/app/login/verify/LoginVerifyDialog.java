/*
 * Runs the verification-code step of a phone login as a dialog: opening it requests a code, the
 * user types six digits into one edit field that are mirrored into a row of boxes, and the Next
 * button sends a hashed copy of the code to the view model for login. Requests go through a
 * VerifyCodeViewModel scoped to the host activity, whose two LiveData streams this dialog watches:
 * the code-request result starts a once-per-second resend countdown, and a successful login closes
 * the dialog. The countdown runs through a main-thread Handler that reschedules itself, is stopped
 * in onPause and restarted in onResume if seconds remain. Views are looked up through a per-id
 * cache that is cleared when the view is destroyed.
 */
package app.login.verify;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.gyf.barlibrary.ImmersionBar;

import app.dialog.common.BaseDialogFragment2;
import app.result.CommonUtilKt;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.viewmodel.VerifyCodeViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.common.WebViewActivity;
import im.priredor.topnews.repository.def.login.LoginInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.text.Regex;

import java.lang.ref.WeakReference;
import java.util.HashMap;

/**
 * Lifecycle order matters: the view model is fetched in onCreate, listeners and observers are
 * attached in onInitData, and the observers and text watcher are removed again in onDestroy.
 */
public final class LoginVerifyDialog extends BaseDialogFragment2 {

    /**
     * Each of the three delegates creates its listener once, on first use, so the same instance is
     * passed to both add and remove.
     */
    public final Lazy loginObserver$delegate;
    public final Lazy codeObserver$delegate;
    public final Lazy codeWatcher$delegate;
    public HashMap _$_findViewCache;
    /**
     * Message code for countdown ticks; onPause removes only messages with this code.
     */
    private static final int CALL_BACK = 1220;

    static {
        new Companion();
    }

    /**
     * Holds the dialog weakly, so a pending tick does not keep a destroyed dialog alive.
     */
    public Companion.CountdownHandler handler = new Companion.CountdownHandler(this);
    /**
     * Stays null if onCreate ran with no activity attached, and every use below checks for that.
     */
    public VerifyCodeViewModel viewModel;

    public LoginVerifyDialog() {
        codeWatcher$delegate = LazyKt.lazy(() -> new TextWatcher() {
            @Override
            public final void afterTextChanged(Editable editable) {
                TextView btnNext = (TextView) _$_findCachedViewById(R.id.btnNext);
                if (btnNext != null) {
                    // Next is enabled only while the text is exactly six digits.
                    btnNext.setEnabled(isCodeValid(editable));
                }
                int index = 0;
                LinearLayout container = (LinearLayout) _$_findCachedViewById(R.id.inputContainer);
                int childCount = container.getChildCount();
                // Shows each typed digit in the matching box of the input row
                if (childCount >= 0) {
                    while (true) {
                        View childAt;
                        TextView mTextCode;
                        // The loop goes one step past the last child, and that step finds no
                        // child. getChildAt returns null for an out-of-range index, so nothing is
                        // written.
                        LinearLayout container2 = (LinearLayout) _$_findCachedViewById(R.id.inputContainer);
                        if (container2 != null) {
                            childAt = container2.getChildAt(index);
                        } else {
                            childAt = null;
                        }
                        // Non-TextView children are skipped rather than cast.
                        if (!(childAt instanceof TextView)) {
                            childAt = null;
                        }
                        mTextCode = (TextView) childAt;
                        if (mTextCode != null) {
                            mTextCode.setText(editable != null && index < editable.length() ? String.valueOf(editable.charAt(index)) : null);
                        }
                        if (index == childCount) break;
                        ++index;
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        loginObserver$delegate = LazyKt.lazy(() -> new Observer<Resource2<LoginInfo>>() {
            @Override
            public final void onChanged(Resource2<LoginInfo> resource2) {
                if (resource2 != null) {
                    ResultState status = resource2.status;
                    switch (status) {
                        // Only a successful login closes the dialog. Loading and error states
                        // leave it open and show nothing here.
                        case SUCCESS:
                            dismiss();
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        codeObserver$delegate = LazyKt.lazy(() -> new Observer<Resource2<Object>>() {
            @Override
            public final void onChanged(Resource2<Object> resource2) {
                if (resource2 != null) {
                    ResultState status = resource2.status;
                    switch (status) {
                        case SUCCESS: {
                            TextView mBtnRetry = (TextView) _$_findCachedViewById(R.id.btnRetry);
                            if (mBtnRetry != null) {
                                // Clearing the selected state marks the resend button as inactive
                                // while the countdown runs. The tick handler selects it again when
                                // the countdown reaches zero.
                                mBtnRetry.setSelected(false);
                            }
                            // Starts the countdown loop. Each tick reschedules itself while
                            // seconds remain.
                            handler.sendEmptyMessage(CALL_BACK);
                            break;
                        }
                        case ERROR:
                            // A failed code request only shows the server message. No countdown
                            // starts, so the resend button keeps its current state.
                            CommonUtilKt.showToast(resource2.message);
                            break;
                        case LOADING:
                            break;
                    }
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Turns off the base class's status-bar flag so the settings below apply: white bar, dark
        // icons, and layout adjusted for the soft keyboard.
        setShouldLoadImmersionBar(false);
        ImmersionBar.with(this)
                .statusBarColor(R.color.white)
                .statusBarDarkFont(true, 0.2f)
                .keyboardEnable(true)
                .fitsSystemWindows(true)
                .init();
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_login_verify;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FragmentActivity activity = getActivity();
        if (activity != null) {
            // Scoped to the activity, so the dialog shares state such as the phone number and the
            // countdown with other screens of that activity.
            viewModel = new ViewModelProvider(activity).get(VerifyCodeViewModel.class);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Without this, the cache would keep returning views from the destroyed hierarchy after a
        // new view is created.
        _$_clearFindViewByIdCache();
    }

    @Override
    public void onDestroy() {
        LiveData<Resource2<Object>> data;
        LiveData<Resource2<LoginInfo>> userInfoLiveData;
        VerifyCodeViewModel mViewModel = viewModel;
        if (mViewModel != null) {
            data = mViewModel.getResultLiveData();
            if (data != null) {
                // The two observers must be the same lazy instances passed to observe, or
                // removeObserver would have no effect.
                data.removeObserver(getCodeObserver());
            }
        }
        VerifyCodeViewModel mViewModel1 = viewModel;
        if (mViewModel1 != null) {
            userInfoLiveData = mViewModel1.getUserInfoLiveData();
            if (userInfoLiveData != null) {
                // The login observer is bound to the activity's lifecycle, not the dialog's, so it
                // would stay attached after the dialog is gone if it were not removed here.
                userInfoLiveData.removeObserver(getLoginObserver());
            }
        }
        EditText mEditCode = (EditText) _$_findCachedViewById(R.id.editCode);
        if (mEditCode != null) {
            // Runs before super.onDestroy. The view cache may already be cleared by onDestroyView,
            // in which case the lookup returns null and the watcher is not removed.
            mEditCode.removeTextChangedListener(getCodeWatcher());
        }
        super.onDestroy();
    }

    @Override
    public void onInitData(View view) {
        View.OnClickListener nextClickListener;
        LiveData<Resource2<Object>> data;
        LiveData<Resource2<LoginInfo>> userInfoLiveData;
        TextView mBtnNext = (TextView) _$_findCachedViewById(R.id.btnNext);
        if (mBtnNext != null) {
            nextClickListener = new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    EditText mEditCode = (EditText) _$_findCachedViewById(R.id.editCode);
                    Editable code = mEditCode != null ? mEditCode.getText() : null;
                    // Checks again on click, because the text may have changed since Next was
                    // enabled. For example, "12345" fails and shows a toast instead of logging in.
                    if (isCodeValid(code)) {
                        VerifyCodeViewModel vm = LoginVerifyDialog.this.viewModel;
                        if (vm != null) {
                            // Only the MD5 hash of the digits is passed to login, never the plain
                            // code, together with the fixed type "phone".
                            String md5 = CommonUtilKt.md5(String.valueOf(code));
                            vm.login(md5, "phone");
                        }
                    } else {
                        CommonUtilKt.showToastResource(R.string.please_input_a_phone_num);
                    }
                }
            };
            mBtnNext.setOnClickListener(nextClickListener);
        }
        initAgreementText();
        EditText mEditCode = (EditText) _$_findCachedViewById(R.id.editCode);
        if (mEditCode != null) {
            // The watcher is attached after the Next listener. It enables or disables Next as soon
            // as the first character is typed.
            mEditCode.addTextChangedListener(getCodeWatcher());
        }
        LinearLayout mInputContainer = (LinearLayout) _$_findCachedViewById(R.id.inputContainer);
        if (mInputContainer != null) {
            // Tapping the row of boxes focuses the edit field and asks the input method to show
            // the keyboard. The flag value 1 is InputMethodManager.SHOW_IMPLICIT.
            mInputContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    Object systemService;
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        // "input_method" is the value of Context.INPUT_METHOD_SERVICE. The
                        // instanceof check turns any other result into null.
                        systemService = activity.getSystemService("input_method");
                    } else {
                        systemService = null;
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) (systemService instanceof InputMethodManager ? systemService : null);
                    if (inputMethodManager != null) {
                        inputMethodManager.showSoftInput((EditText) _$_findCachedViewById(R.id.editCode), 1);
                    }
                    ((EditText) _$_findCachedViewById(R.id.editCode)).requestFocus();
                }
            });
        }
        TextView mBtnRetry = (TextView) _$_findCachedViewById(R.id.btnRetry);
        if (mBtnRetry != null) {
            mBtnRetry.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    VerifyCodeViewModel viewModel = LoginVerifyDialog.this.viewModel;
                    if (viewModel != null) {
                        // Sends a new code request on every tap. The countdown starts only when
                        // the result observer receives SUCCESS.
                        viewModel.sendCode();
                    }
                }
            });
        }
        VerifyCodeViewModel mViewModel = viewModel;
        if (mViewModel != null) {
            // A code is requested as soon as the dialog's view is set up, without waiting for user
            // input.
            mViewModel.sendCode();
        }
        ImageView mBtnCancel = (ImageView) _$_findCachedViewById(R.id.btnCancel);
        if (mBtnCancel != null) {
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    dismiss();
                }
            });
        }
        FragmentActivity activity = getActivity();
        if (activity != null) {
            VerifyCodeViewModel viewModel = LoginVerifyDialog.this.viewModel;
            if (viewModel != null) {
                userInfoLiveData = viewModel.getUserInfoLiveData();
                if (userInfoLiveData != null) {
                    // Observed with the activity as owner, which is why onDestroy removes this
                    // observer explicitly.
                    userInfoLiveData.observe(activity, getLoginObserver());
                }
            }
        }
        VerifyCodeViewModel viewModel = LoginVerifyDialog.this.viewModel;
        if (viewModel != null) {
            data = viewModel.getResultLiveData();
            if (data != null) {
                // Observed with the dialog as owner, so LiveData also detaches it when the dialog
                // is destroyed.
                data.observe(this, getCodeObserver());
            }
        }
        TextView mTextTitle = (TextView) _$_findCachedViewById(R.id.textTitle);
        if (mTextTitle != null) {
            VerifyCodeViewModel vm = viewModel;
            // The title shows the phone number held by the view model, or nothing if there is no
            // view model.
            mTextTitle.setText(vm != null ? vm.getPhone() : null);
        }
    }

    public final void initAgreementText() {
        // Returns early with no context, because getString and getResources below need one.
        if (getContext() == null) {
            return;
        }
        SpannableString mighty;
        String orderString = getString(R.string.user_order);
        String string = getString(R.string.with);
        String string2 = getString(R.string.privacy);
        // Example: if the three strings have lengths 4, 1 and 4, the clickable and grey ranges are
        // 0 to 4 and 5 to 9. The joining text in the middle stays plain.
        mighty = new SpannableString(orderString + string + string2);
        mighty.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View Hermes) {
                WebViewActivity.invoke(getContext(), "https://site.example/userAgreement");
            }

            @Override
            public void updateDrawState(TextPaint HandlerImp) {
                if (HandlerImp != null) {
                    HandlerImp.setUnderlineText(false);
                }
            }
        }, (int) 0, ((String) orderString).length(), 33);
        mighty.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View Hermes) {
                WebViewActivity.invoke(getContext(), "https://site.example/privacy");
            }

            @Override
            public void updateDrawState(TextPaint HandlerImp) {
                if (HandlerImp != null) {
                    HandlerImp.setUnderlineText(false);
                }
            }
        }, ((String) orderString).length() + ((String) string).length(), mighty.length(), 33);
        mighty.setSpan(new ForegroundColorSpan(getResources().getColor(com.priredor.kkadvertise.R.color.gray_ff82828a)), (int) 0, ((String) orderString).length(), 33);
        mighty.setSpan(new ForegroundColorSpan(getResources().getColor(com.priredor.kkadvertise.R.color.gray_ff82828a)), ((String) orderString).length() + ((String) string).length(), mighty.length(), 33);
        ((TextView) _$_findCachedViewById(R.id.btnOrder)).append(mighty);
        TextView mBtnOrder = (TextView) _$_findCachedViewById(R.id.btnOrder);
        // ClickableSpan onClick is called only when the TextView has a LinkMovementMethod.
        mBtnOrder.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public final Observer<Resource2<LoginInfo>> getLoginObserver() {
        // getValue builds the observer on first call and returns that same object afterwards.
        return (Observer<Resource2<LoginInfo>>) this.loginObserver$delegate.getValue();
    }

    public final Observer<Resource2<Object>> getCodeObserver() {
        return (Observer<Resource2<Object>>) this.codeObserver$delegate.getValue();
    }

    public final TextWatcher getCodeWatcher() {
        return (TextWatcher) this.codeWatcher$delegate.getValue();
    }

    @Override
    public void onResume() {
        super.onResume();
        VerifyCodeViewModel mViewModel = viewModel;
        // Restarts ticking after a pause if the view model still reports seconds left. Because the
        // view model is scoped to the activity, the count survives the pause.
        if ((mViewModel != null ? mViewModel.getCountdownSeconds() : 0) > 0) {
            handler.sendEmptyMessage(CALL_BACK);
        }
    }

    @Override
    public void onPause() {
        // Stops the tick loop while the dialog is not visible, so no UI updates run in the
        // background.
        handler.removeMessages(CALL_BACK);
        super.onPause();
    }

    // The verification code must be exactly six digits
    public final boolean isCodeValid(Editable editable) {
        // Regex.matches must match the whole string, so "1234567" and "12a456" both fail, and null
        // fails without calling the regex.
        return editable != null && new Regex("\\d{6}").matches(editable.toString());
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        if (_$_findViewCache != null) _$_findViewCache.clear();
    }

    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap<>();
        }
        // A null view found by findViewById is cached as null. It is looked up again on the next
        // call, because a cached null cannot be told apart from a missing entry.
        View view = (View) _$_findViewCache.get(id);
        if (view == null) {
            View root = getView();
            if (root == null) {
                // Returns null before the view is created or after it is destroyed, and nothing is
                // cached in that case.
                return null;
            }
            view = root.findViewById(id);
            _$_findViewCache.put(id, view);
        }
        return view;
    }

    public static final class Companion {

        public Companion() {
        }

        // Updates the resend button once per second while the countdown runs
        public static final class CountdownHandler extends Handler {

            public CountdownHandler(LoginVerifyDialog fragment) {
                // Bound to the main looper, so ticks always run on the UI thread, where the views
                // are changed.
                super(Looper.getMainLooper());
                outer = new WeakReference<>(fragment);
            }

            public final WeakReference<LoginVerifyDialog> outer;

            @Override
            public void handleMessage(Message msg) {
                if (outer != null) {
                    LoginVerifyDialog dialog = outer.get();
                    if (dialog != null) {
                        TextView mBtnRetry = (TextView) dialog._$_findCachedViewById(R.id.btnRetry);
                        if (mBtnRetry != null) {
                            // The label is rebuilt each tick, so the appended count replaces the
                            // previous one instead of adding to it.
                            mBtnRetry.setText(dialog.getString(R.string.retry_get_verify_code));
                        }
                        VerifyCodeViewModel vm = dialog.viewModel;
                        int i;
                        if (vm != null) {
                            // Whatever updateCountdown returns decides the label. For example, a
                            // return value of 5 shows the retry text followed by "(5)", and 0
                            // shows the text alone.
                            i = vm.updateCountdown();
                        } else {
                            i = 0;
                        }
                        if (i > 0) {
                            TextView mBtnRetry1 = (TextView) dialog._$_findCachedViewById(R.id.btnRetry);
                            if (mBtnRetry1 != null) {
                                mBtnRetry1.append("(" + i + ')');
                            }
                        }
                        if (msg.what == CALL_BACK) {
                            Object obj;
                            Handler handler;
                            VerifyCodeViewModel vm1 = dialog.viewModel;
                            // The resend button is selected again only when a view model exists
                            // and reports zero seconds left.
                            if (!((vm1 != null) && vm1.getCountdownSeconds() == 0)) {
                                obj = null;
                            } else {
                                obj = 1;
                            }
                            if (obj != null) {
                                TextView mBtnRetry2 = (TextView) dialog._$_findCachedViewById(R.id.btnRetry);
                                if (mBtnRetry2 != null) {
                                    mBtnRetry2.setSelected(true);
                                }
                            } else {
                                VerifyCodeViewModel vm2 = dialog.viewModel;
                                if ((vm2 != null ? vm2.getCountdownSeconds() : 0) > 0) {
                                    handler = dialog.handler;
                                    // Clearing pending ticks before scheduling the next one leaves
                                    // at most one tick queued, even if onResume and a code SUCCESS
                                    // both start the loop.
                                    handler.removeMessages(CALL_BACK);
                                    handler = dialog.handler;
                                    // Schedules the next tick one second later. The loop ends at
                                    // the first tick that finds no seconds left.
                                    handler.sendEmptyMessageDelayed(CALL_BACK, 1000L);
                                }
                            }
                        }
                    }
                }
                super.handleMessage(msg);
            }
        }
    }
}
