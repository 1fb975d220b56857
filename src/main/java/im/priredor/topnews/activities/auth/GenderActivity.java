/*
 * Lets the user choose a gender, 1 or 2, and saves the choice through AvatarViewModel. onCreate
 * takes the activity-scoped view model and observes two LiveData streams: getUserInfo highlights
 * the current gender, and getObjectLiveData reports the result of a save. Tapping a gender other
 * than the current one opens a ConfirmDialog, and its OK button sends updateField("gender", code).
 * A successful save shows a toast, closes the screen and marks gender_status in UserPreference.
 * onDestroy detaches both observers, using the same lazily created instances that were registered.
 */
package im.priredor.topnews.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.network.api.Resource2;
import app.comment.HtmlContentDialog;
import app.common.AppUtils;
import app.viewmodel.AvatarViewModel;
import app.dialog.common.ConfirmDialog;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.login.UserInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;

public final class GenderActivity extends SuperActivity {
    /**
     * One shared launcher; passing null picks the marker constructor, which only delegates to the
     * no-argument one.
     */
    public static final Launcher launcher = new Launcher(null);

    /** Static form of launcher.start(context), as Kotlin callers write it. */
    public static void start(Context context) {
        launcher.start(context);
    }
    /**
     * Simple class name, handed out by Launcher.getTag as the fragment tag for the HTML error
     * dialog.
     */
    public static final String TAG = GenderActivity.class.getSimpleName();
    /**
     * Set in onCreate and null before that; the click listeners, the confirm listener and
     * onDestroy all read it without a null check.
     */
    public AvatarViewModel viewModel;
    /**
     * Lazy, so getUpdateObserver returns one instance every time; removeObserver in onDestroy only
     * matches the observer registered in onCreate because it is that same object.
     */
    public final Lazy updateObserverLazy$delegate = LazyKt.lazy(new Function0<Observer<Resource2<Object>>>() {
        @Override
        public Observer<Resource2<Object>> invoke() {
            return new Observer<Resource2<Object>>() {
                @Override
                public void onChanged(Resource2<Object> resource) {
                    // A null emission is ignored rather than treated as an error.
                    if (resource == null) {
                        return;
                    }
                    // LOADING lands in default and changes nothing on screen.
                    switch (resource.status) {
                        case SUCCESS:
                            AppUtils.showToast(GenderActivity.this.getString(R.string.edit_success));
                            // finish only asks for the activity to close, so the next line still
                            // runs and records gender_status 1 in the cached UserPreference info.
                            GenderActivity.this.finish();
                            UserPreference.INSTANCE.getUserInfo().setGender_status(1);
                            break;
                        case ERROR:
                            // Error code 50104 sends the server message to an HtmlContentDialog;
                            // any other error code shows the same message as a toast.
                            if (resource.code == 50104) {
                                HtmlContentDialog dialog = new HtmlContentDialog();
                                dialog.setContent(resource.message);
                                FragmentManager supportFragmentManager = GenderActivity.this.getSupportFragmentManager();
                                dialog.show(supportFragmentManager, GenderActivity.launcher.getTag());
                                break;
                            }
                            AppUtils.showToast(resource.message);
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    });
    /**
     * Lazy for the same reason as the update observer: one instance shared by observe and
     * removeObserver.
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
                            UserInfo info = resource.data;
                            // With no data, gender is null and neither branch below matches, so
                            // both buttons keep the default black text and no icon.
                            Integer gender = info != null ? info.getGender() : null;
                            int boyColor = com.priredor.kkadvertise.R.color.black_ff16161a;
                            int girlColor = com.priredor.kkadvertise.R.color.black_ff16161a;
                            // the selected gender gets the blue text and the right-hand drawable
                            int boyDrawable = 0;
                            int girlDrawable = 0;
                            // Example: gender 1 makes the boy button blue with the check icon,
                            // while the girl button keeps black and drawable 0, which means no
                            // icon; gender 0 or 3 leaves both plain. Each emission sets both
                            // buttons, so a former highlight is cleared.
                            if (gender != null && gender.intValue() == 1) {
                                boyColor = com.priredor.kkadvertise.R.color.blue_ff1f59ee;
                                boyDrawable = R.drawable.ic_gender_checked;
                            } else if (gender != null && gender.intValue() == 2) {
                                girlColor = com.priredor.kkadvertise.R.color.blue_ff1f59ee;
                                girlDrawable = R.drawable.ic_gender_checked;
                            }
                            // findCachedView returns null when the id is missing from the layout,
                            // hence the checks before each use.
                            TextView boyView = (TextView) GenderActivity.this.findCachedView(R.id.btn_boy);
                            if (boyView != null) {
                                boyView.setTextColor(ContextCompat.getColor(GenderActivity.this, boyColor));
                            }
                            TextView girlView = (TextView) GenderActivity.this.findCachedView(R.id.btn_girl);
                            if (girlView != null) {
                                girlView.setTextColor(ContextCompat.getColor(GenderActivity.this, girlColor));
                            }
                            if (boyView != null) {
                                boyView.setCompoundDrawablesWithIntrinsicBounds(0, 0, boyDrawable, 0);
                            }
                            if (girlView != null) {
                                girlView.setCompoundDrawablesWithIntrinsicBounds(0, 0, girlDrawable, 0);
                            }
                            break;
                        }
                        // ERROR and LOADING leave the buttons as the last success drew them.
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
    /**
     * Maps view id to View; created on the first findCachedView call and never cleared.
     */
    public HashMap viewCache;

    public static final class Launcher {
        public Launcher() {
        }

        public Launcher(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        public final String getTag() {
            return GenderActivity.getTAG();
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, GenderActivity.class));
        }
    }

    /**
     * Binds the chosen gender code, "1" or "2", to the activity, so the confirm button knows what
     * to send.
     */
    public static final class GenderConfirmListener implements ConfirmDialog.ActionListener {
        final String gender;

        final GenderActivity activity;

        GenderConfirmListener(String gender, GenderActivity activity) {
            this.gender = gender;
            this.activity = activity;
        }

        @Override
        public void onOk() {
            // Only sends the request; the outcome comes back through getObjectLiveData to the
            // update observer.
            GenderActivity.access$getViewModel$p(this.activity).updateField("gender", this.gender);
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Static accessor for viewModel, used by the anonymous listeners and GenderConfirmListener.
     */
    public static final AvatarViewModel access$getViewModel$p(GenderActivity $this) {
        return $this.viewModel;
    }

    public final Observer<Resource2<UserInfo>> getUserInfoObserver() {
        return (Observer) this.userInfoObserverLazy$delegate.getValue();
    }

    public static final String getTAG() {
        return TAG;
    }

    public final Observer<Resource2<Object>> getUpdateObserver() {
        return (Observer) this.updateObserverLazy$delegate.getValue();
    }

    /**
     * Builds a confirm dialog with cancel on the left and OK on the right; only OK, through
     * GenderConfirmListener, leads to an update.
     */
    public final void showChangeGenderDialog(String gender) {
        ConfirmDialog dialog = new ConfirmDialog();
        dialog.setIcon(R.drawable.widget_icon_dialog_setting);
        dialog.setTitle(getString(R.string.gender_dialog_title));
        dialog.setLeftBtnText(getString(R.string.cancel));
        dialog.setRightBtnText(getString(R.string.ok1));
        dialog.setActionListener(new GenderConfirmListener(gender, this));
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        dialog.show(supportFragmentManager, "changegender");
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_gender;
    }

    @Override
    public String getTitleStr() {
        String string = getString(R.string.gender);
        return string;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ViewModelProviders.of(this) scopes the model to this activity, so a recreated activity
        // gets the same instance and its LiveData values.
        ViewModel viewModel2 = ViewModelProviders.of(this).get(AvatarViewModel.class);
        AvatarViewModel avatarViewModel = (AvatarViewModel) viewModel2;
        this.viewModel = avatarViewModel;
        // Bound to this activity's lifecycle, so values reach the observer only while the activity
        // is started.
        avatarViewModel.getUserInfo().observe(this, getUserInfoObserver());
        TextView textView = (TextView) findCachedView(R.id.btn_girl);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    UserInfo it;
                    // Reads the last known user info; before any value has arrived, gender is null
                    // and the dialog still opens.
                    Resource2<UserInfo> value = GenderActivity.access$getViewModel$p(GenderActivity.this).getUserInfo().getValue();
                    Integer gender = (value == null || (it = value.data) == null) ? null : it.getGender();
                    // Example: when the stored gender is already 2, tapping this button does
                    // nothing; for 1 or null it asks to change to "2".
                    if (gender == null || gender.intValue() != 2) {
                        GenderActivity.showGenderDialog(GenderActivity.this, "2");
                    }
                }
            });
        }
        TextView textView2 = (TextView) findCachedView(R.id.btn_boy);
        if (textView2 != null) {
            textView2.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    UserInfo it;
                    Resource2<UserInfo> value = GenderActivity.access$getViewModel$p(GenderActivity.this).getUserInfo().getValue();
                    Integer gender = (value == null || (it = value.data) == null) ? null : it.getGender();
                    // Mirror of the other button: a stored gender of 1 ignores the tap, and
                    // anything else offers "1".
                    if (gender == null || gender.intValue() != 1) {
                        GenderActivity.showGenderDialog(GenderActivity.this, "1");
                    }
                }
            });
        }
        AvatarViewModel avatarViewModel2 = this.viewModel;
        avatarViewModel2.getObjectLiveData().observe(this, getUpdateObserver());
    }

    @Override
    public void onDestroy() {
        AvatarViewModel avatarViewModel = this.viewModel;
        // Removes the exact instances returned by the lazy getters, the same objects passed to
        // observe in onCreate.
        avatarViewModel.getObjectLiveData().removeObserver(getUpdateObserver());
        AvatarViewModel avatarViewModel2 = this.viewModel;
        avatarViewModel2.getUserInfo().removeObserver(getUserInfoObserver());
        super.onDestroy();
    }

    /**
     * Static bridge the click listeners call to open the confirm dialog for a given code.
     */
    public static final void showGenderDialog(GenderActivity $this, String gender) {
        $this.showChangeGenderDialog(gender);
    }

    /**
     * Memoizes findViewById per id. A null result is also stored, but the get below returns null
     * for it, so a missing id is looked up again on every call.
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
