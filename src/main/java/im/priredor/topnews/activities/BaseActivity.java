/*
 * Base activity that gives subclasses a white status bar, an optional toolbar with a back arrow,
 * and optional connectivity monitoring, all switched by overridable hooks. onCreate applies the
 * bar style, sets the layout from getContentViewId and then wires the toolbar, so the layout must
 * exist before the toolbar lookup. Back key and toolbar home both route through goBack. When
 * isNeedToMonitorNetWork returns true, a single receiver is registered on each resume and
 * unregistered on each pause, and it reports back through onNetworkStateChanged.
 */
package im.priredor.topnews.activities;

import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.gyf.barlibrary.ImmersionBar;
import com.gyf.barlibrary.OSUtils;

import im.priredor.topnews.R;
import im.priredor.topnews.receivers.NetWorkStateReceiver;

public abstract class BaseActivity extends AppCompatActivity implements NetWorkStateReceiver.NetworkStateListener {

    /**
     * Layout inflated in onCreate before setupToolbar runs, so a layout that wants a toolbar must
     * contain R.id.toolbar.
     */
    public abstract int getContentViewId();

    /**
     * Default title comes from the app_name string in the bar library's resource class;
     * getTitleStr resolves whatever id this returns.
     */
    public int getTitleResId() {
        return com.gyf.barlibrary.R.string.app_name;
    }

    public boolean supportToolbar() {
        return true;
    }

    public boolean supportBack() {
        return true;
    }

    /**
     * Returning true makes onResume register networkReceiver for connectivity broadcasts and
     * onPause unregister it; the default false skips both.
     */
    public boolean isNeedToMonitorNetWork() {
        return false;
    }


    public String getTitleStr() {
        return getResources().getString(getTitleResId());
    }

    /**
     * Back key and toolbar home both end here, so overriding this changes both paths at once.
     */
    public void goBack() {
        finish();
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the same status bar setup as onCreate, so the white bar with auto dark icons
        // survives a configuration change.
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImmersionBar.with(this)
                .statusBarColor(android.R.color.white)
                .autoStatusBarDarkModeEnable(true, 0.2f)
                .fitsSystemWindows(true)
                .init();
        // The content view has to be set before setupToolbar, because its findViewById only
        // searches the inflated layout.
        setContentView(getContentViewId());
        if (supportToolbar()) {
            setupToolbar();
        }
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
            // Guarded by the same hook as registration, so an activity that never monitors never
            // calls unregisterReceiver.
            if (networkReceiver != null) this.unregisterReceiver(this.networkReceiver);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // On EMUI 3.x the bar library is initialised again on every resume, on top of the setup
        // done in onCreate.
        if (OSUtils.isEMUI3_x()) {
            ImmersionBar.with(this).init();
        }
        if (isNeedToMonitorNetWork()) {
            // The receiver is built once and reused, so each later resume registers the same
            // instance again.
            if (networkReceiver == null) networkReceiver = new NetWorkStateReceiver(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            this.registerReceiver(networkReceiver, intentFilter);
        }
    }

    public final void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        // Without a toolbar view the activity simply has no support action bar and no title is
        // set.
        if (toolbar == null) {
            return;
        }
        toolbar.setTitle(getTitleStr());
        setSupportActionBar(toolbar);
        if (supportBack()) {
            // Home button of the action bar serves as back navigation
            final androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.arrow_back_black);
        }
    }

    /**
     * Built with this activity as its listener, so connectivity broadcasts arrive in
     * onNetworkStateChanged.
     */
    public NetWorkStateReceiver networkReceiver;

    @Override
    public void onNetworkStateChanged(boolean isAvailable) {

    }
}
