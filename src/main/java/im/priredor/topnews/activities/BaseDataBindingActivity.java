/*
 * Data-binding variant of the base activity that inflates the layout through DataBindingUtil and
 * then hands control to the subclass through initView. Title, toolbar, back and monitoring hooks
 * are final here, so every subclass gets a toolbar with a back arrow and the fixed title. onCreate
 * is final and fixes the order: bar style, binding, toolbar, initView, then push start. onPause
 * and onResume also report the activity to the analytics agent, and back navigation from the
 * toolbar home goes through goBack.
 */
package im.priredor.topnews.activities;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OSUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import im.priredor.topnews.R;
import im.priredor.topnews.receivers.NetWorkStateReceiver;

public abstract class BaseDataBindingActivity<T extends ViewDataBinding> extends AppCompatActivity implements NetWorkStateReceiver.NetworkStateListener {

    /**
     * Assigned in onCreate before initView, so subclasses can rely on it from initView onward but
     * not earlier.
     */
    public T binding;

    public abstract void initView();

    public abstract int getContentViewId();

    /**
     * Unlike the plain base activity, these hooks cannot be overridden, so the values below apply
     * to every subclass.
     */
    public final int getTitleResId() {
        return com.gyf.barlibrary.R.string.app_name;
    }

    public final boolean supportToolbar() {
        return true;
    }

    public final boolean supportBack() {
        return true;
    }

    public final boolean isNeedToMonitorNetWork() {
        return false;
    }

    public final String getTitleStr() {
        return getResources().getString(getTitleResId());
    }

    public final void goBack() {
        finish();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
        // Sets the content view and returns the generated binding in one call, which replaces
        // setContentView here.
        binding = DataBindingUtil.setContentView(this, getContentViewId());
        // With the activity as lifecycle owner, LiveData used in layout expressions updates the
        // views while the activity is active.
        binding.setLifecycleOwner(this);
        if (supportToolbar()) {
            setupToolbar();
        }
        // Runs after the toolbar is set up, so initView sees both the binding and the support
        // action bar.
        initView();
        // Push start is reported once per creation, after the subclass views are ready.
        PushAgent.getInstance(this).onAppStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            goBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        if (isNeedToMonitorNetWork()) {
            if (networkReceiver != null) this.unregisterReceiver(this.networkReceiver);
        }
        super.onPause();
        // Paired with MobclickAgent.onResume below so the analytics agent sees each visible period
        // of the activity.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (OSUtils.isEMUI3_x()) {
            ImmersionBar.with(this).init();
        }
        if (isNeedToMonitorNetWork()) {
            if (networkReceiver == null) networkReceiver = new NetWorkStateReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.registerReceiver(networkReceiver, intentFilter);
        }
        MobclickAgent.onResume(this);
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // A layout without R.id.toolbar skips the whole setup silently.
        if (toolbar != null) {
            toolbar.setTitle(getTitleStr());
            setSupportActionBar(toolbar);
            if (supportBack()) {
                // Home button of the action bar serves as back navigation
                final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
                // A missing action bar right after setSupportActionBar fails fast with a
                // NullPointerException instead of failing later in the calls below.
                if (actionBar == null) {
                    throw new NullPointerException();
                }
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDisplayShowHomeEnabled(true);
                actionBar.setHomeAsUpIndicator(R.drawable.arrow_back_black);
            }
        }
    }

    public NetWorkStateReceiver networkReceiver;

    @Override
    public void onNetworkStateChanged(boolean isAvailable) {

    }
}
