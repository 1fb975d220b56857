/*
 * Lets the user pick a birthday and save it. onCreate gets an AvatarViewModel and registers two
 * observers: one for user info that ignores every update, and one for the view model's object
 * LiveData that reports the save result. It also caps the date picker at the current time. The
 * Done menu action reads the picker, formats the date as yyyyMMdd and sends it through
 * updateField. The result observer then toasts and finishes on success, or shows the error. A
 * failure while registering the observers is reported to Bugly and onCreate continues.
 */
package im.priredor.topnews.activities.auth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.comment.HtmlContentDialog;
import app.common.AppUtils;
import app.network.api.Resource2;
import app.viewmodel.AvatarViewModel;

import com.tencent.bugly.crashreport.CrashReport;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.repository.def.login.UserInfo;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class BirthdayActivity extends SuperActivity {

    /**
     * Launch helper exposed as the Companion field. getTag returns this class's simple name, which
     * the result observer uses as the dialog tag.
     */
    public static final class BirthdayStarter {
        public BirthdayStarter() {
        }

        public final String getTag() {
            return BirthdayActivity.getTag();
        }

        /**
         * The marker is ignored; this only delegates to the no-argument constructor.
         */
        public BirthdayStarter(DefaultConstructorMarker marker) {
            this();
        }

        public final void start(final Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, BirthdayActivity.class));
        }
    }

    public static final BirthdayStarter Companion = new BirthdayStarter(null);

    /** Static form of Companion.start(context), as Kotlin callers write it. */
    public static void start(Context context) {
        Companion.start(context);
    }
    /**
     * Resolves to the shared no-op observer, so registering it for user info has no visible effect
     * on this screen.
     */
    public final Lazy<Observer<Resource2<UserInfo>>> userInfoObserver;
    public final Lazy<Observer<Resource2<Object>>> resultObserver;

    public HashMap viewCache;

    /**
     * Assigned in onCreate; getViewModel throws an uninitialized-property exception if it is read
     * first.
     */
    public AvatarViewModel viewModel;
    public static final String TAG = BirthdayActivity.class.getSimpleName();

    public static final AvatarViewModel getViewModel(BirthdayActivity activity) {
        AvatarViewModel model = activity.viewModel;
        if (model == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        return model;
    }

    public static final String getTag() {
        return TAG;
    }

    @Override
    public String getTitleStr() {
        String title = this.getString(R.string.birthday);
        Intrinsics.checkExpressionValueIsNotNull(title, "getString(R.string.birthday)");
        return title;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Intrinsics.checkParameterIsNotNull(menu, "menu");
        final MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.menu_done, menu);
        // Done uses an action view, so the click listener is set on that view rather than on the
        // menu item.
        final MenuItem doneItem = menu.findItem(R.id.action_done);
        if (doneItem != null) {
            final View actionView = doneItem.getActionView();
            if (actionView != null) {
                actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(final View it) {
                        DatePicker picker = (DatePicker)BirthdayActivity.this.findCachedView(R.id.datePicker);
                        Intrinsics.checkExpressionValueIsNotNull(picker, "datePicker");
                        final int year = picker.getYear();
                        picker = (DatePicker)BirthdayActivity.this.findCachedView(R.id.datePicker);
                        Intrinsics.checkExpressionValueIsNotNull(picker, "datePicker");
                        // DatePicker months are zero-based, so one is added, and month and day are
                        // padded to two digits. For example, year 1990, month index 2 and day 7
                        // give "19900307".
                        final String month = ((picker.getMonth() + 1) < 10 ? "0" : "") + (picker.getMonth() + 1);
                        picker = (DatePicker)BirthdayActivity.this.findCachedView(R.id.datePicker);
                        Intrinsics.checkExpressionValueIsNotNull(picker, "datePicker");
                        final String day = (picker.getDayOfMonth() < 10 ? "0" : "") + picker.getDayOfMonth();
                        // The field name and the concatenated date go to the view model. The
                        // outcome arrives through the object LiveData that resultObserver watches.
                        BirthdayActivity.getViewModel(BirthdayActivity.this).updateField("birthday", "" + year + month + day);
                    }
                });
            }
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ViewModel model = ViewModelProviders.of(this).get(AvatarViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(model, "ViewModelProviders.of(th\u2026nfoViewModel::class.java)");
        AvatarViewModel currentViewModel = (AvatarViewModel)model;
        this.viewModel = currentViewModel;

        // Both registrations are guarded. An exception is tagged with its location and sent to
        // Bugly, and the date picker setup below still runs.
        try {
            currentViewModel = this.viewModel;
            if (currentViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }

            currentViewModel.getUserInfo().observe(this, this.getUserInfoObserver());
            currentViewModel = this.viewModel;
            if (currentViewModel == null) {
                Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            }

            currentViewModel.getObjectLiveData().observe(this, this.getResultObserver());
        } catch (Exception e) {
            CrashReport.putUserData(this.getApplication(), "observeError", "BirthdayActivity->onCreate->observe");
            CrashReport.postCatchedException(e);
        }

        DatePicker datePicker = (DatePicker)this.findCachedView(R.id.datePicker);
        Intrinsics.checkExpressionValueIsNotNull(datePicker, "datePicker");
        // Capping the picker at the current time keeps future dates from being chosen.
        datePicker.setMaxDate(System.currentTimeMillis());
    }

    /**
     * The same id-to-view cache as in AvatarActivity; a stored null reads back as absent, so a
     * later call looks the view up again.
     */
    public View findCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        HashMap cache = this.viewCache;
        View view = (View)cache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            cache.put(viewId, view);
        }

        return view;
    }

    public final Observer<Resource2<UserInfo>> getUserInfoObserver() {
        return this.userInfoObserver.getValue();
    }

    public final Observer<Resource2<Object>> getResultObserver() {
        return this.resultObserver.getValue();
    }

    public BirthdayActivity() {
        // The shared factory yields the no-op observer, while the result observer below is built
        // per activity because it refers to this instance.
        this.userInfoObserver = LazyKt.lazy(UserInfoObserverFactory.INSTANCE);
        this.resultObserver = LazyKt.lazy(new Function0<Observer<Resource2<Object>>>() {
            @Override
            public final Observer<Resource2<Object>> invoke() {
                return new Observer<Resource2<Object>>() {
                    @Override
                    public final void onChanged(Resource2<Object> it) {
                        if (it != null) {
                            switch(it.status) {
                                case LOADING:
                                    break;
                                case SUCCESS:
                                    AppUtils.showToast(BirthdayActivity.this.getString(R.string.edit_success));
                                    BirthdayActivity.this.finish();
                                    break;
                                case ERROR:
                                    if (it.code == 50104) {
                                        HtmlContentDialog dialog = new HtmlContentDialog();
                                        HtmlContentDialog shownDialog = dialog;
                                        dialog.setContent(it.message);
                                        FragmentManager fragmentManager = BirthdayActivity.this.getSupportFragmentManager();
                                        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
                                        shownDialog.show(fragmentManager, BirthdayActivity.Companion.getTag());
                                    } else {
                                        AppUtils.showToast(it.message);
                                    }
                            }
                        }

                    }
                };
            }
        });
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_birthday;
    }
}
