/*
 * Lets the user view and change their nickname on one screen. onCreate binds an AvatarViewModel:
 * its user-info LiveData fills the edit box, and its object LiveData reports the result of a save.
 * When the stored verify status is 1, the save menu item shows a confirm dialog. Otherwise it
 * validates the text and asks the view model to update the "nickname" field, but only if the text
 * differs from the loaded one. A shared text watcher clears the red hint and shows or hides the
 * clear button as the text changes. The lazily built observers and watcher are removed again in
 * onDestroy.
 */
package im.priredor.topnews.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.common.AppUtils;
import app.network.api.Resource2;
import app.core.main.share.ShareUtils;
import app.comment.HtmlContentDialog;
import app.viewmodel.AvatarViewModel;
import app.dialog.common.ConfirmDialog;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.custom.MaxLengthEditText;
import im.priredor.topnews.repository.def.login.UserInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.text.Regex;

import java.util.HashMap;

public final class NicknameActivity extends SuperActivity {

    /**
     * Also used as the fragment tag of the HTML error dialog, through Companion.getTag.
     */
    public static final String TAG = NicknameActivity.class.getSimpleName();

    public static final Companion Companion = new Companion();

    /** Static form of Companion.start(context), as Kotlin callers write it. */
    public static void start(Context context) {
        Companion.start(context);
    }

    /**
     * Each Lazy builds its object on the first get and then returns that same instance, so
     * onDestroy removes exactly the observer or watcher that onCreate registered.
     */
    public final Lazy nicknameObserver;
    public final Lazy saveObserver;
    public final Lazy textWatcher;

    /**
     * Builds the observer of the user-info LiveData. On SUCCESS it copies the loaded nickname into
     * the edit box and places the cursor after the last character; LOADING and ERROR leave the
     * screen unchanged.
     */
    final class NicknameObserverProvider extends Lambda<Observer<Resource2<UserInfo>>> implements Function0<Observer<Resource2<UserInfo>>> {
        NicknameObserverProvider() {
            super(0);
        }

        @Override
        public final Observer<Resource2<UserInfo>> invoke() {
            return new Observer<Resource2<UserInfo>>() {
                @Override
                public final void onChanged(Resource2<UserInfo> it) {
                    if (it != null) {
                        switch (it.status) {
                            case SUCCESS:
                                MaxLengthEditText edit_name = (MaxLengthEditText) getCachedView(R.id.edit_name);
                                if (edit_name != null) {
                                    UserInfo data = it.data;
                                    // A null payload sets empty text. Setting text also fires the
                                    // shared text watcher, which clears the red hint and updates
                                    // the clear button.
                                    edit_name.setText(data != null ? data.getNickname() : null);
                                }
                                AppCompatEditText edit_name2 = (MaxLengthEditText) getCachedView(R.id.edit_name);
                                if (edit_name2 != null) {
                                    Editable text = edit_name2.getText();
                                    if (text != null) {
                                        // Example: for a loaded nickname "abc" the length is 3, so
                                        // the cursor lands after "c" and typing continues at the
                                        // end.
                                        int length = text.length();
                                        ((MaxLengthEditText) getCachedView(R.id.edit_name)).setSelection(length);
                                        return;
                                    }
                                    return;
                                }
                                return;
                            case LOADING:
                                return;
                            case ERROR:
                                return;
                            default:
                                // Any status beyond the three handled ones is rejected with
                                // Kotlin's exhaustive-when exception.
                                throw new NoWhenBranchMatchedException();
                        }
                    }
                }
            };
        }
    }


    /**
     * Builds the observer of the save result: success confirms with a toast and closes the screen,
     * while errors are routed by their numeric code.
     */
    final class SaveObserverProvider extends Lambda<Observer<Resource2<Object>>> implements Function0<Observer<Resource2<Object>>> {
        SaveObserverProvider() {
            super(0);
        }

        @Override
        public final Observer<Resource2<Object>> invoke() {
            return new Observer<Resource2<Object>>() {
                @Override
                public final void onChanged(Resource2<Object> resource) {
                    if (resource != null) {
                        switch (resource.status) {
                            case SUCCESS:
                                AppUtils.showToast(getString(R.string.setting_succeed));
                                finish();
                                return;
                            case ERROR:
                                int i = resource.code;
                                // Code 50104 shows the server message as HTML in a dialog, code
                                // 50201 puts it in the red hint under the input, and every other
                                // code shows it as a toast.
                                if (i == 50104) {
                                    HtmlContentDialog htmlContentDialog = new HtmlContentDialog();
                                    htmlContentDialog.setContent(resource.message);
                                    FragmentManager supportFragmentManager = getSupportFragmentManager();
                                    htmlContentDialog.show(supportFragmentManager, Companion.getTag());
                                    return;
                                } else if (i != 50201) {
                                    AppUtils.showToast(resource.message);
                                    return;
                                } else {
                                    TextView textView = (TextView) getCachedView(R.id.tv_red_hint);
                                    textView.setText(resource.message);
                                    return;
                                }
                            // LOADING and any other status land here and change nothing.
                            default:
                                return;
                        }
                    }
                }
            };
        }
    }

    /**
     * Builds the watcher shared by the edit box; only afterTextChanged acts.
     */
    final class TextWatcherProvider extends Lambda<TextWatcher> implements Function0<TextWatcher> {
        TextWatcherProvider() {
            super(0);
        }

        @Override
        public final TextWatcher invoke() {
            return new TextWatcher() {
                @Override
                public void afterTextChanged(Editable editable) {
                    TextView textView = (TextView) getCachedView(R.id.tv_red_hint);
                    // Any edit clears the server error shown in the red hint, so a stale message
                    // does not stay beside changed text.
                    textView.setText("");
                    // Empty or null text hides the clear button (GONE, 8); any other text shows it
                    // (VISIBLE, 0).
                    if (TextUtils.isEmpty(editable)) {
                        ImageView btn_remove_content = (ImageView) getCachedView(R.id.btn_remove_content);
                        if (btn_remove_content != null) {
                            btn_remove_content.setVisibility(8);
                            return;
                        }
                        return;
                    }
                    ImageView btn_remove_content2 = (ImageView) getCachedView(R.id.btn_remove_content);
                    if (btn_remove_content2 != null) {
                        btn_remove_content2.setVisibility(0);
                    }
                }

                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                }
            };
        }
    }

    /**
     * Only wraps the providers; nothing is built until a getter asks for it.
     */
    public NicknameActivity() {

        this.nicknameObserver = LazyKt.lazy(new NicknameObserverProvider());
        this.saveObserver = LazyKt.lazy(new SaveObserverProvider());
        this.textWatcher = LazyKt.lazy(new TextWatcherProvider());
    }

    @Override
    public String getTitleStr() {
        String string = getString(R.string.nickname);
        return string;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_nickname;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Obtained through ViewModelProviders, so the view model is scoped to this activity and
        // survives configuration changes.
        ViewModel viewModel = ViewModelProviders.of(this).get(AvatarViewModel.class);
        this.viewModel = (AvatarViewModel) viewModel;
        AvatarViewModel avatarViewModel = this.viewModel;
        // Both observers are bound to this activity's lifecycle, so LiveData delivers updates only
        // while it is at least started.
        avatarViewModel.getUserInfo().observe(this, getNicknameObserver());
        AvatarViewModel avatarViewModel2 = this.viewModel;
        avatarViewModel2.getObjectLiveData().observe(this, getSaveObserver());
        MaxLengthEditText edit_name = (MaxLengthEditText) getCachedView(R.id.edit_name);
        if (edit_name != null) {
            edit_name.addTextChangedListener(getTextWatcher());
        }
        ImageView btn_remove_content = (ImageView) getCachedView(R.id.btn_remove_content);
        if (btn_remove_content != null) {
            // The clear button empties the edit box; the watcher then hides the button again.
            btn_remove_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    EditText edit_name = (MaxLengthEditText) getCachedView(R.id.edit_name);
                    if (edit_name != null) {
                        edit_name.setText(null);
                    }
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the save menu whose item_save entry is handled in onOptionsItemSelected;
        // returning true lets the menu show.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        // Detaches the watcher and both observers, using the same lazy instances that were
        // attached, before the base class tears down.
        MaxLengthEditText edit_name = (MaxLengthEditText) getCachedView(R.id.edit_name);
        if (edit_name != null) {
            edit_name.removeTextChangedListener(getTextWatcher());
        }
        AvatarViewModel avatarViewModel = this.viewModel;
        avatarViewModel.getObjectLiveData().removeObserver(getSaveObserver());
        AvatarViewModel avatarViewModel2 = this.viewModel;
        avatarViewModel2.getUserInfo().removeObserver(getNicknameObserver());
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        super.onOptionsItemSelected(menuItem);
        if (menuItem != null && menuItem.getItemId() == R.id.item_save) {
            // When the stored user's verify status is 1, no save is attempted. Instead a confirm
            // dialog opens: its right button calls ShareUtils.contact with a fixed string, and its
            // left button does nothing.
            if (UserPreference.INSTANCE.getUserInfo().getVerify_status() == 1) {
                ConfirmDialog confirmDialog = new ConfirmDialog();
                confirmDialog.setIcon(R.drawable.widget_icon_dialog_setting);
                confirmDialog.setTitle(getString(R.string.bind_stu));
                confirmDialog.setLeftBtnBg(R.drawable.custom_dialog_left_btn_bg);
                confirmDialog.setLeftBtnTextColor(R.color.color_969696);
                confirmDialog.setLeftBtnText(getString(R.string.cancel_now));
                confirmDialog.setRightBtnText(getString(R.string.redpacket_again));
                confirmDialog.setActionListener(new ConfirmDialog.ActionListener() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onOk() {
                        ShareUtils.contact(NicknameActivity.this, "1234567890");
                    }
                });
                FragmentManager supportFragmentManager = getSupportFragmentManager();
                confirmDialog.show(supportFragmentManager, "");
            } else if (isNicknameValid()) {
                AppCompatEditText edit_name = (MaxLengthEditText) getCachedView(R.id.edit_name);
                if (edit_name != null) {
                    Editable text = edit_name.getText();
                    if (text != null) {
                        String obj = text.toString();
                        AvatarViewModel avatarViewModel = this.viewModel;
                        Resource2 resource2 = (Resource2) avatarViewModel.getUserInfo().getValue();
                        UserInfo data = resource2 != null ? (UserInfo) resource2.data : null;
                        // The update is sent only when the text differs from the nickname last
                        // loaded into user info. An unchanged name sends nothing, so the save
                        // observer never fires and the screen stays open. A null loaded value
                        // always counts as different.
                        if (!obj.equals(data != null ? data.getNickname() : null)) {
                            AvatarViewModel avatarViewModel2 = this.viewModel;
                            avatarViewModel2.updateField("nickname", text.toString());
                            return true;
                        }
                        return true;
                    }
                    return true;
                }
                return true;
            } else {
                AppUtils.showToast(getString(R.string.invalid_nickname));
                return true;
            }
        }
        // Every path reports the item as handled, including items other than save.
        return true;
    }

    /**
     * Returns false when the edit box or its text is missing. Otherwise the whole text must be one
     * or more CJK ideographs from U+4E00 to U+9FA5, ASCII letters, digits or underscores. Example:
     * "abc_12" passes, "" fails the + quantifier, and "a b" fails on the space.
     */
    public final boolean isNicknameValid() {
        AppCompatEditText edit_name = (MaxLengthEditText) getCachedView(R.id.edit_name);
        Object text = edit_name != null ? edit_name.getText() : null;
        if (text == null) {
            return false;
        }
        Regex regex = new Regex("^[\\u4e00-\\u9fa5_a-zA-Z0-9]+$");
        AppCompatEditText input = (MaxLengthEditText) getCachedView(R.id.edit_name);
        return regex.matches(String.valueOf(input != null ? input.getText() : null));
    }

    /**
     * Memoizes findViewById by id in viewCache, which is created on first use. A null lookup is
     * stored, but because it is null it is looked up again on the next call.
     */
    public View getCachedView(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this.viewCache.put(i, view);
        }
        return view;
    }

    public final TextWatcher getTextWatcher() {
        return (TextWatcher) this.textWatcher.getValue();
    }

    public final Observer<Resource2<UserInfo>> getNicknameObserver() {
        return (Observer) this.nicknameObserver.getValue();
    }

    public final Observer<Resource2<Object>> getSaveObserver() {
        return (Observer) this.saveObserver.getValue();
    }


    public AvatarViewModel viewModel;
    public HashMap viewCache;

    public static final class Companion {
        public Companion() {
        }

        public final String getTag() {
            return NicknameActivity.TAG;
        }

        /**
         * Launches this screen with a plain explicit intent and no extras.
         */
        public final void start(Context context) {
            context.startActivity(new Intent(context, NicknameActivity.class));
        }
    }
}
