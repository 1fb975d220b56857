/*
 * Edits the user's introduction text and saves it through AvatarViewModel. onCreate observes
 * getUserInfo to fill edit_content with the stored introduction and move the cursor to the end,
 * observes getObjectLiveData for the save result, and attaches a TextWatcher that shows a length
 * count out of 50 and clears the red hint. The Done action view sends updateField("introduce",
 * text) only when the text differs from the stored value. A save error either opens an HTML
 * dialog, writes into the red hint or shows a toast, depending on its code. onDestroy detaches the
 * watcher and both observers that onCreate added.
 */
package im.priredor.topnews.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.network.api.Resource2;
import app.comment.HtmlContentDialog;
import app.common.AppUtils;
import app.viewmodel.AvatarViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.custom.MaxLengthEditText;
import im.priredor.topnews.repository.def.login.UserInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class IntroduceActivity extends SuperActivity {
    /**
     * One shared launcher; the null argument selects the marker constructor, which only delegates
     * to the no-argument one.
     */
    public static final Launcher launcher = new Launcher(null);

    /** Static form of launcher.start(context), as Kotlin callers write it. */
    public static void start(Context context) {
        launcher.start(context);
    }
    /**
     * Simple class name, returned by Launcher.getTag as the fragment tag for the HTML error
     * dialog.
     */
    public static final String TAG = IntroduceActivity.class.getSimpleName();
    /**
     * Lazy, so addTextChangedListener and removeTextChangedListener get the same watcher instance.
     */
    public final Lazy countWatcherLazy$delegate = LazyKt.lazy(new Function0<TextWatcher>() {
        @Override
        public TextWatcher invoke() {
            return new TextWatcher() {
                @Override
                public void afterTextChanged(Editable s) {
                    // characters below 0x80 count as one unit, all others as two
                    int count = 0;
                    for (int index = 0; index < s.length(); index++) {
                        if (s.charAt(index) < '\u0080') {
                            count++;
                        } else {
                            count += 2;
                        }
                    }
                    TextView hintView = (TextView) IntroduceActivity.this.findCachedView(R.id.tv_red_hint);
                    // Any edit clears the red hint, so a message left there by a failed save
                    // disappears once the user types.
                    hintView.setText("");
                    TextView numView = (TextView) IntroduceActivity.this.findCachedView(R.id.text_text_num);
                    // The unit total is halved with integer division. Example: "abc" is 3 units
                    // and shows "1/50"; two characters at 0x80 or above make 4 units and show
                    // "2/50".
                    numView.setText(String.valueOf(count / 2) + "/50");
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }
            };
        }
    });
    /**
     * Set in onCreate; the menu listener and onDestroy read it without a null check.
     */
    public AvatarViewModel viewModel;
    /**
     * Maps view id to View; created on the first findCachedView call and never cleared.
     */
    public HashMap viewCache;
    /**
     * Lazy, so the observer passed to observe in onCreate is the same one removed in onDestroy.
     */
    public final Lazy updateObserverLazy$delegate = LazyKt.lazy(new Function0<Observer<Resource2<Object>>>() {
        @Override
        public Observer<Resource2<Object>> invoke() {
            return new Observer<Resource2<Object>>() {
                @Override
                public void onChanged(Resource2<Object> resource) {
                    // A null emission is ignored.
                    if (resource == null) {
                        return;
                    }
                    switch (resource.status) {
                        case SUCCESS:
                            AppUtils.showToast(IntroduceActivity.this.getString(R.string.edit_success));
                            // A save that succeeds closes the screen after the toast.
                            IntroduceActivity.this.finish();
                            break;
                        case ERROR: {
                            int code = resource.code;
                            // Error code 50104 sends the message to an HtmlContentDialog.
                            if (code == 50104) {
                                HtmlContentDialog dialog = new HtmlContentDialog();
                                dialog.setContent(resource.message);
                                FragmentManager supportFragmentManager = IntroduceActivity.this.getSupportFragmentManager();
                                dialog.show(supportFragmentManager, IntroduceActivity.launcher.getTag());
                                break;
                            }
                            // Error code 50201 puts the message into the red hint under the
                            // editor; the count watcher clears it on the next edit.
                            if (code == 50201) {
                                TextView hintView = (TextView) IntroduceActivity.this.findCachedView(R.id.tv_red_hint);
                                hintView.setText(resource.message);
                                break;
                            }
                            // Any other error code shows the message as a toast.
                            AppUtils.showToast(resource.message);
                            break;
                        }
                        default:
                            break;
                    }
                }
            };
        }
    });
    /**
     * Lazy for the same identity reason as the update observer.
     */
    public final Lazy userInfoObserverLazy$delegate = LazyKt.lazy(new Function0<Observer<Resource2<UserInfo>>>() {
        @Override
        public Observer<Resource2<UserInfo>> invoke() {
            return new Observer<Resource2<UserInfo>>() {
                @Override
                public void onChanged(Resource2<UserInfo> resource) {
                    if (resource == null) {
                        return;
                    }
                    switch (resource.status) {
                        case SUCCESS: {
                            MaxLengthEditText editText = (MaxLengthEditText) IntroduceActivity.this.findCachedView(R.id.edit_content);
                            if (editText != null) {
                                UserInfo info = resource.data;
                                // A null introduction leaves the editor empty, because setText
                                // treats null as empty text.
                                editText.setText(info != null ? info.getIntroduce() : null);
                            }
                            MaxLengthEditText editText2 = (MaxLengthEditText) IntroduceActivity.this.findCachedView(R.id.edit_content);
                            if (editText2 != null) {
                                Editable editable = editText2.getText();
                                if (editable != null) {
                                    // Moves the cursor after the last character so typing
                                    // continues at the end of the prefilled text.
                                    int length = editable.length();
                                    ((MaxLengthEditText) IntroduceActivity.this.findCachedView(R.id.edit_content)).setSelection(length);
                                }
                            }
                            break;
                        }
                        // ERROR and LOADING leave the editor contents untouched.
                        case ERROR:
                        case LOADING:
                            break;
                        default:
                            // Any status outside the three listed ends in an exception.
                            throw new NoWhenBranchMatchedException();
                    }
                }
            };
        }
    });

    public static final class Launcher {
        public Launcher() {
        }

        public Launcher(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getTag() {
            return IntroduceActivity.getTAG();
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, IntroduceActivity.class));
        }
    }

    public static final AvatarViewModel access$getViewModel$p(IntroduceActivity $this) {
        return $this.viewModel;
    }

    public final TextWatcher getCountWatcher() {
        return (TextWatcher) this.countWatcherLazy$delegate.getValue();
    }

    public static final String getTAG() {
        return TAG;
    }

    public final Observer<Resource2<Object>> getUpdateObserver() {
        return (Observer) this.updateObserverLazy$delegate.getValue();
    }

    public final Observer<Resource2<UserInfo>> getUserInfoObserver() {
        return (Observer) this.userInfoObserverLazy$delegate.getValue();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_introduce;
    }

    @Override
    public String getTitleStr() {
        String string = getString(R.string.synopsis);
        return string;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModel viewModel2 = ViewModelProviders.of(this).get(AvatarViewModel.class);
        AvatarViewModel avatarViewModel = (AvatarViewModel) viewModel2;
        this.viewModel = avatarViewModel;
        // LiveData dispatches only once the activity is started, so the text watcher added at the
        // end of onCreate is already attached when the prefill arrives, and the counter reflects
        // it.
        avatarViewModel.getUserInfo().observe(this, getUserInfoObserver());
        AvatarViewModel avatarViewModel2 = this.viewModel;
        avatarViewModel2.getObjectLiveData().observe(this, getUpdateObserver());
        ((MaxLengthEditText) findCachedView(R.id.edit_content)).addTextChangedListener(getCountWatcher());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The listener goes on the item's action view, so taps reach it directly rather than
        // through onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.menu_done, menu);
        MenuItem item = menu.findItem(R.id.action_done);
        if (!(item == null || item.getActionView() == null)) {
            item.getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    UserInfo it;
                    MaxLengthEditText maxLengthEditText = (MaxLengthEditText) IntroduceActivity.this.findCachedView(R.id.edit_content);
                    if (maxLengthEditText != null) {
                        Editable editable = maxLengthEditText.getText();
                        if (editable != null) {
                            String desc = editable.toString();
                            Resource2<UserInfo> value = IntroduceActivity.access$getViewModel$p(IntroduceActivity.this).getUserInfo().getValue();
                            // The request is sent only for changed text. Example: stored "hi" and
                            // editor "hi" sends nothing; if no user info is loaded yet,
                            // equals(null) is false and the text is sent.
                            if (!desc.equals((value == null || (it = value.data) == null) ? null : it.getIntroduce())) {
                                IntroduceActivity.access$getViewModel$p(IntroduceActivity.this).updateField("introduce", editable.toString());
                            }
                        }
                    }
                }
            });
        }
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public void onDestroy() {
        ((MaxLengthEditText) findCachedView(R.id.edit_content)).removeTextChangedListener(getCountWatcher());
        AvatarViewModel avatarViewModel = this.viewModel;
        // Removes the exact lazy instances that onCreate registered.
        avatarViewModel.getObjectLiveData().removeObserver(getUpdateObserver());
        AvatarViewModel avatarViewModel2 = this.viewModel;
        avatarViewModel2.getUserInfo().removeObserver(getUserInfoObserver());
        super.onDestroy();
    }

    /**
     * Memoizes findViewById per id. A stored null reads back as a miss, so a missing id is looked
     * up again on each call.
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
}
