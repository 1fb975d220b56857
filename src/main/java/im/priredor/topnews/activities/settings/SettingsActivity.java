/*
 * Settings screen that wires each row to an action. The about and privacy pages open as web
 * fragments stacked over the layout. Account-bound rows either launch their screen or send the
 * user to login with a request code, which onActivityResult maps back to that same screen. Logout
 * clears stored data and closes the screen, and the cache rows measure and clear files off the
 * main thread. Upgrade status is shown in titleView by two paths: checkForUpgrade queries once at
 * creation, and the upgrade row feeds the view model's live data, whose observer updates the text
 * and may open a dialog.
 */
package im.priredor.topnews.activities.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import h.a.b.i.ui.pingback.PingbackClient;
import h.a.b.i.thread.ThreadManager;
import app.network.api.AppRepositories;
import app.upgrade.UpgradeHelper2;
import app.upgrade.UpgradeViewModel;
import app.update.download.NetworkUtils;
import app.common.AppInfo2;
import app.common.AppUtils;
import app.common.FileUtils;
import app.result.CommonUtilKt;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.common.WebViewFragment;
import im.priredor.topnews.activities.crash.CrashReportActivity;
import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.upgrade.responses.UpgradeInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsActivity extends SuperActivity {
    public TextView titleView;
    public Menu mMenu;
    /**
     * Last visibility requested for the menu items, kept so it can be applied once the menu exists
     * and again on every later preparation.
     */
    private boolean menuItemsShown;
    public TextView cacheSizeView;
    public UpgradeViewModel upgradeViewModel;
    /**
     * Tag under which each web fragment is added, so onActivityResult can look one up again to
     * forward results to it.
     */
    public final String fragmentTag = WebViewFragment.class.getSimpleName();

    @Override
    public int getTitleResId() {
        return R.string.me_fragment_title1;
    }

    @Override
    public void goBack() {
        // With nothing on the back stack the screen itself closes; otherwise only the top web page
        // is removed, the default title restored and the menu items hidden.
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
            getSupportActionBar().setTitle(R.string.me_fragment_title1);
            setMenuItemsEnabled(false);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1394, 1395 and 1396 are the request codes that the black-list, teenager and security
        // rows pass to LoginActivity, so a successful login continues to the screen the user
        // tapped. Any other result goes to the web fragment found under fragmentTag, if one is
        // attached.
        switch (requestCode) {
            case 1394:
                if (resultCode == Activity.RESULT_OK) {
                    BlackListActivity.start(this);
                }
                break;
            case 1395:
                if (resultCode == Activity.RESULT_OK) {
                    TeenagerModeActivity.companion.start(this);
                }
                break;
            case 1396:
                if (resultCode == Activity.RESULT_OK) {
                    AccountSecurityActivity.Companion.start(this);
                }
                break;
            default:
                WebViewFragment fragment = (WebViewFragment) getSupportFragmentManager().findFragmentByTag(fragmentTag);
                if (fragment != null) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                }
                break;
        }
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_settings;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            // super pops the page or finishes first; only once the stack is empty does the title
            // go back to the default.
            getSupportActionBar().setTitle(R.string.me_fragment_title1);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created before the upgrade click handler and the observer below read its live data.
        upgradeViewModel = new ViewModelProvider(this).get(UpgradeViewModel.class);

        AppUtils.configureWindow(getWindow());

        titleView = findViewById(R.id.tv_title);

        // Runs one check at once, so the status text is filled without any tap.
        checkForUpgrade();

        findViewById(R.id.item_about_us).setOnClickListener(v -> {
            openWebFragment(AppInfo2.signUrl("https://mobile.example/about"));
            getSupportActionBar().setTitle(R.string.settings_activity_title0);
            // The about page also reveals the menu items, but only while crash logs exist.
            setMenuItemsEnabled(CrashReportActivity.companion.hasCrashLogs());
        });

        findViewById(R.id.tv_ys).setOnClickListener(v -> {
            openWebFragment(AppInfo2.signUrl("https://mobile.example/privacy"));
            getSupportActionBar().setTitle(R.string.settings_activity_title2);
        });
        findViewById(R.id.item_blagck_list).setOnClickListener(v -> {
            // Signed-in users go straight to the list; others log in first with code 1394, and
            // onActivityResult starts the same screen when the result is OK.
            if (UserPreference.INSTANCE.hasAccessToken()) {
                BlackListActivity.start(this);
            } else {
                LoginActivity.companion.startForResult(this, 1394);
            }
        });
        findViewById(R.id.item_secuity).setOnClickListener(v -> {
            if (UserPreference.INSTANCE.hasAccessToken()) {
                AccountSecurityActivity.Companion.start(this);
            } else {
                LoginActivity.companion.startForResult(this, 1396);
            }
        });
        findViewById(R.id.item_teenager).setOnClickListener(v -> {
            if (UserPreference.INSTANCE.hasAccessToken()) {
                TeenagerModeActivity.companion.start(v.getContext());
            } else {
                LoginActivity.companion.startForResult(this, 1395);
            }
        });
        final View logoutView = findViewById(R.id.logout);
        // The observer runs on any result of clearing stored data: it hides the row, confirms with
        // a toast and closes the screen.
        logoutView.setOnClickListener(v -> AppRepositories.getInstance()
                .clearAllAndNotify()
                .observe(this, result -> {
                    logoutView.setVisibility(View.GONE);
                    AppUtils.showToast(getString(R.string.logout));
                    finish();
                }));
        // The logout row is shown only while an access token is stored.
        logoutView.setVisibility(UserPreference.INSTANCE.hasAccessToken() ? View.VISIBLE : View.GONE);

        cacheSizeView = findViewById(R.id.cacheSizeView);
        // The first size is read on the main thread; the clean button reads it again after
        // clearing.
        cacheSizeView.setText(FileUtils.getCacheSize());
        findViewById(R.id.cacheCleanView).setOnClickListener(v->{
            // Clearing and measuring both run on the file thread, and only the toast and text
            // update are posted back to the view's thread.
            ThreadManager.postTask(ThreadManager.ThreadType.FILE, ()-> {
                FileUtils.clearCache();
                String cacheSize = FileUtils.getCacheSize();
                cacheSizeView.post(()->{
                    CommonUtilKt.showToastResource(R.string.cache_cleared);
                    cacheSizeView.setText(cacheSize);
                });
            });
        });

        findViewById(R.id.item_upgrade).setOnClickListener(v -> {
            final float progress = UpgradeHelper2.getDownloadProgress(getApplicationContext());
            // Progress strictly between 0 and 1 means a download is under way: 0.4 shows the
            // downloading toast and skips the check, while 0 or 1 fall through to the network
            // test.
            if (progress > 0 && progress < 1) {
                Toast.makeText(getApplicationContext(), getResources().getText(R.string.upgrade_downloading), Toast.LENGTH_SHORT).show();
            } else if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                setStatusText(R.string.upgrade_checking_new_version);
                // The result arrives through the live data observed below, not as a return value
                // here.
                UpgradeHelper2.observeUpgradeInfo(getUpgradeViewModel().getUpgradeInfoLiveData());
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.infostream_net_error), Toast.LENGTH_SHORT).show();
            }
        });

        // Empty resources are ignored, and a missing info or an upgrade flag other than 1 reads as
        // up to date. Otherwise checkUpgradeType picks the text: types 2 and 1 open the upgrade
        // dialog, type 1 also sends a pingback with the network type, type 3 repeats the
        // up-to-date text as a toast, and other values change nothing.
        upgradeViewModel.getUpgradeInfoLiveData().observe(this, resource -> {
            if (resource == null || resource.data == null) {
                return;
            }
            UpgradeInfo info = resource.data.getData();
            if (info == null || info.getUpgrade() != 1) {
                setStatusText(R.string.upgrade_setting_newest_version);
                return;
            }
            int result = UpgradeHelper2.checkUpgradeType(getApplicationContext(), info.getVersion());
            switch (result) {
                case 2:
                    setStatusText(R.string.upgrade_setting_has_available_version);
                    UpgradeHelper2.showUpgradeDialog(this, resource.data);
                    break;
                case 1:
                    setStatusText(R.string.upgrade_setting_has_available_version1);
                    UpgradeHelper2.showUpgradeDialog(this, resource.data);
                    PingbackClient.getInstance().sendNetStatus("ma_uptip_show.gif", NetworkUtils.getNetworkType(getApplicationContext()), "");
                    break;
                case 3:
                    setStatusText(R.string.upgrade_setting_newest_version);
                    Toast.makeText(getApplicationContext(), getText(R.string.upgrade_setting_newest_version),
                            Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_settings, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_action_report) {
            // Opens the crash report screen; the super call still runs for every item.
            startActivity(new Intent(this, CrashReportActivity.class));
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Kept so later calls to setMenuItemsEnabled can reach the menu directly.
        mMenu = menu;
        // Each time the menu is prepared, the last requested visibility is applied again.
        setMenuItemsEnabled(menuItemsShown);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public final void setMenuItemsEnabled(boolean show) {
        // The menu is null until onPrepareOptionsMenu runs; calls made before then only record the state.
        menuItemsShown = show;
        if (mMenu == null) {
            return;
        }
        // All items change together, and hidden items are also disabled.
        for (int i = 0; i < mMenu.size(); i++) {
            mMenu.getItem(i).setVisible(show);
            mMenu.getItem(i).setEnabled(show);
        }
    }

    /**
     * Shows the checking text, then asks for upgrade info through a Retrofit callback. Unlike the
     * observer path, it only sets the status text and never opens a dialog. An invalid response
     * and a failed call both read as up to date.
     */
    public final void checkForUpgrade() {
        setStatusText(R.string.upgrade_checking_new_version);
        UpgradeHelper2.requestUpgradeInfo(new Callback<BaseData<UpgradeInfo>>() {
            @Override
            public void onResponse(Call<BaseData<UpgradeInfo>> call, Response<BaseData<UpgradeInfo>> response) {
                if (!UpgradeHelper2.isUpgradeResponseValid(response)) {
                    setStatusText(R.string.upgrade_setting_newest_version);
                    return;
                }
                // Reached only after isUpgradeResponseValid accepts the response; the version is
                // read from the body's data.
                int result = UpgradeHelper2.checkUpgradeType(getApplicationContext(), response.body().getData().getVersion());
                switch (result) {
                    case 2:
                        setStatusText(R.string.upgrade_setting_has_available_version);
                        break;
                    case 1:
                        setStatusText(R.string.upgrade_setting_has_available_version1);
                        break;
                    case 3:
                        setStatusText(R.string.upgrade_setting_newest_version);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onFailure(Call<BaseData<UpgradeInfo>> call, Throwable t) {
                setStatusText(R.string.upgrade_setting_newest_version);
            }
        });
    }

    public final void setStatusText(int strId) {
        // Does nothing while titleView is null, that is, before onCreate binds it.
        if (titleView != null) {
            titleView.setText(getResources().getText(strId));
        }
    }

    public UpgradeViewModel getUpgradeViewModel() {
        return upgradeViewModel;
    }

    /**
     * Passes the URL and the app's user agent as arguments and adds the fragment on top of the
     * container instead of replacing what is there. The transaction goes on the back stack, so
     * goBack and the back key can pop it.
     */
    public final void openWebFragment(String url) {
        Fragment fragment = new WebViewFragment();

        Bundle arguments = new Bundle();
        arguments.putString("URL", url);
        arguments.putString("USER_AGENT", AppInfo2.getUserAgent());
        fragment.setArguments(arguments);

        androidx.fragment.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(com.netease.nim.uikit.R.id.container, fragment, fragmentTag);
        transaction.addToBackStack((String) null);
        transaction.commit();
    }
}
