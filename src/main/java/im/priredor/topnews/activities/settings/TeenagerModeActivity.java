/*
 * Teenager-mode toggle screen: the view model's boolean live data drives the switch's icon,
 * selected state and label, and a tap asks the view model to sync the mode. onCreate must set the
 * view model before initView and initData, since both reach it, either through getViewModel or
 * through the field. Signed-out users see the mode as off. Views are looked up once and cached by
 * id.
 */
package im.priredor.topnews.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;

import app.result.CommonUtilKt;
import app.viewmodel.YoungModeViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.BaseActivity;
import im.priredor.topnews.activities.common.UserPreference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

/**
 * 青少年模式
 */
public final class TeenagerModeActivity extends BaseActivity {

    /**
     * Static entry point other screens use to open this one, such as the settings rows.
     */
    public static final Companion companion = new Companion(null);

    public YoungModeViewModel viewModel;

    @Override
    public int getContentViewId() {
        return R.layout.activity_teenager_mode;
    }

    @Override
    public int getTitleResId() {
        return R.string.teenager_mode;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewModel viewModel = ViewModelProviders.of(this).get(YoungModeViewModel.class);
        Intrinsics.checkExpressionValueIsNotNull(viewModel, "ViewModelProviders.of(th…odeViewModel::class.java)");
        this.viewModel = (YoungModeViewModel) viewModel;
        initView();
        initData();
    }


    public final void initView() {

        TextView tv_switch = (TextView) findViewCached(R.id.tv_switch);
        Intrinsics.checkExpressionValueIsNotNull(tv_switch, "tv_switch");
        // A tap only calls syncYoung; the screen changes when the observer in initData receives a
        // value.
        CommonUtilKt.setOnThrottledClickListener(tv_switch, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                getViewModel(TeenagerModeActivity.this).syncYoung();
                return Unit.INSTANCE;
            }
        });
    }

    public final void initData() {

        if (!UserPreference.INSTANCE.hasAccessToken()) {
            // postValue delivers later on the main thread, so the observer registered next still
            // receives false.
            viewModel.getYoungModeLiveData().postValue(false);
        }
        viewModel.getYoungModeLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public final void onChanged(Boolean it) {

                // areEqual treats null as not selected, so a null value shows the off state.
                boolean isSelected = Intrinsics.areEqual(it, true);
                int imageDrawable = isSelected ? R.drawable.ic_teenager_mode_on : R.drawable.ic_teenager_mode_off;
                ((ImageView) findViewCached(R.id.iv_title)).setImageResource(imageDrawable);

                TextView tv_switch = (TextView) findViewCached(R.id.tv_switch);
                Intrinsics.checkExpressionValueIsNotNull(tv_switch, "tv_switch");
                tv_switch.setSelected(isSelected);

                ((TextView) findViewCached(R.id.tv_switch)).setText(isSelected ? R.string.disable_teenager_mode : R.string.enable_teenager_mode);
            }
        });

        // Called after the observer is attached, so whatever the view model then publishes reaches
        // the views.
        viewModel.isYoung();
    }


    public HashMap viewCache;

    // Looks a view up once and keeps it for later calls with the same id.
    public View findViewCached(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        // Ids are boxed as Integer keys; a null lookup result is stored too and reads as a miss on
        // the next call.
        View switchCache = (View) this.viewCache.get(id);
        if (switchCache == null) {
            View view = this.findViewById(id);
            this.viewCache.put(id, view);
            switchCache = view;
        }
        return switchCache;
    }


    public static final class Companion {

        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            context.startActivity(new Intent(context, TeenagerModeActivity.class));
        }

        public Companion() {
        }

        /**
         * Constructor used for the static companion field; it only delegates to the no-argument
         * one.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Used from the click listener. It throws Kotlin's UninitializedPropertyAccessException if
     * called before onCreate sets viewModel.
     */
    public static final YoungModeViewModel getViewModel(TeenagerModeActivity activity) {
        YoungModeViewModel viewModel = activity.viewModel;
        if (viewModel == null) {
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
        }

        return viewModel;
    }
}
