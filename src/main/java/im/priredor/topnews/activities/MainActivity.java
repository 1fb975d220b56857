/*
 * Runs the app's main tabbed screen: a ViewPager with a TabLayout, a floating button that acts as
 * upload progress view, refresh trigger or game shortcut, and a set of activity-scoped ViewModels
 * whose LiveData drive badges, tab switching and upload state. onCreate creates the view models
 * first, then the pager and tabs, then the observers, and most later code relies on those fields
 * being set. Tab switches go through homeViewModel's message-count LiveData: selectTabByName posts
 * an index and one observer clamps it and moves the pager. While the activity is resumed, a
 * repeating 60-second task refreshes the message badge. The permission request and upgrade check
 * run only after the user agreement dialog is accepted, or at once when the dialog is not
 * required.
 */
package im.priredor.topnews.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import cn.jzvd.Jzvd;

import com.google.android.material.tabs.TabLayout;
import com.gyf.barlibrary.ImmersionBar;
import com.priredor.kkadvertise.cmgame.CmGameActivity;

import app.core.common.config.UpgradeConfig;
import app.permission.PermissionHelper;
import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.ResultState;
import h.a.b.i.ui.pingback.PingbackClient;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import app.tabs.MainPagerAdapter;
import app.comment.reply.UserAgreementDialog;
import h.a.b.g.b0.video.VideoMediaPlayer;
import app.upgrade.UpgradeHelper2;
import app.upgrade.UpgradeViewModel;
import app.core.common.upgrade.download.DownloadHelper;
import app.common.AppInfo2;
import app.common.AppUtils;
import app.common.CrashReporter;
import app.result.CommonUtilKt;
import app.viewmodel.InfoStreamViewModel;
import app.viewmodel.InfoStreamViewModel2;
import app.viewmodel.MessageBadgeViewModel;
import app.viewmodel.MessageViewModel;
import app.viewmodel.TopicStreamViewModel;
import app.viewmodel.UploadViewModel;
import app.viewmodel.UserRecommendViewModel;
import app.viewmodel.VerifyCodeViewModel;

import im.priredor.topnews.R;
import im.priredor.topnews.PrireDorApp;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.upgrade.responses.UpgradeInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends SuperActivity {

    public static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Requested together in requestPermissions, with one shared explanation string.
     */
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public MainPagerAdapter pagerAdapter;
    public UploadViewModel publishViewModel;
    public InfoStreamViewModel tabViewModel;
    public UpgradeViewModel upgradeViewModel;
    public UserRecommendViewModel recommendViewModel;
    public TopicStreamViewModel contentViewModel;
    public InfoStreamViewModel2 messageViewModel;
    public MessageBadgeViewModel homeViewModel;
    public MessageViewModel chatViewModel;
    public VerifyCodeViewModel dataService;
    /**
     * Time in ms of the last back press that showed the exit toast; 0 means none yet, so the first
     * press always passes the 3000 ms test.
     */
    public long lastBackPressTime = 0L;
    /**
     * Created once and reused while non-null; cancelled and cleared when a second press within 3 s
     * exits.
     */
    public Toast backToast = null;
    public ImageView floatButton;

    /**
     * Posts itself again on the pager each time it runs, so it repeats every 60 s until onPause
     * removes it from the same view; onResume starts it again.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            // The stored count is what push messages add to (PushMessageHandler).
            homeViewModel.messageCount = UserPreference.INSTANCE.getMessageCount();
            homeViewModel.updateTotal();
            viewPager.postDelayed(this, 60000L);
        }
    };
    public ImageView floatImage;
    public LinearLayout floatLayout;
    public TextView floatText;

    @Override
    public int getContentViewId() {
        return R.layout.act_main;
    }

    @Override
    public boolean supportBack() {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays 0 when the cached value is not a number, so the 30-minute test below passes for
        // any current time.
        long lastOutTime = 0;
        try {
            lastOutTime = Long.parseLong(CacheManager.getInstance().get(SettingKey.LAST_OUT_TIME));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (getApplication() instanceof PrireDorApp) {
            PrireDorApp prireDorApp = (PrireDorApp) getApplication();
            // Example: restored from background 45 minutes after the stored out time, 45 > 30, so
            // the notify count becomes 12; observeMessages turns that into a badge on the "main"
            // tab, and selecting "main" with a positive count refreshes its current page.
            if (prireDorApp.isRestoredFromBackground() && (homeViewModel != null) && System.currentTimeMillis() - lastOutTime > 30L * 60 * 1000) {
                homeViewModel.getNotifyCountLiveData().setValue(12);
            }
        }
        // Posted rather than run here, so the first refresh happens after the current main-thread
        // work.
        postRefreshTask();

    }

    /**
     * Restarts the pending upload; any Throwable is only printed, so onCreate and onNewIntent
     * carry on past it.
     */
    public final void reloadUserData() {
        try {
            publishViewModel.startUpload();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        viewPager.removeCallbacks(refreshTask);
    }

    @SuppressLint("ShowToast")
    @Override
    public void onBackPressed() {
        // A press more than 3 s after the last recorded one only records the time, may refresh,
        // and shows the toast; a press within 3 s hides the toast and lets the activity close.
        if (System.currentTimeMillis() - lastBackPressTime > 3000) {
            lastBackPressTime = System.currentTimeMillis();
            refreshOnBack();

            if (backToast == null) {
                backToast = Toast.makeText(this, getString(R.string.toast_sure_exit), Toast.LENGTH_SHORT);
            }

            backToast.show();
        } else {
            if (backToast != null) {
                backToast.cancel();
                backToast = null;
            }

            super.onBackPressed();
        }
    }

    public final void postRefreshTask() {
        if (viewPager != null) {
            viewPager.post(refreshTask);
        }
    }

    /**
     * Only on the "message" or "my" tab, with top page 1 current and the recommend update time
     * more than an hour old (3600000 ms), this moves to "main" and then refreshes page 1 with
     * source "backbtn".
     */
    public final void refreshOnBack() {
        String name = pagerAdapter.getTabKey(viewPager.getCurrentItem());
        switch (name) {
            case "message":
            case "my":
                if (tabViewModel.getCurrentPage() == 1) {
                    long refreshTime = Long.parseLong(CacheManager.getInstance().get(SettingKey.FL_RECOMMEND_UPDATE_TIME));
                    if ((System.currentTimeMillis() - refreshTime) > 3600000L) {//超过一个有效期刷新
                        selectTabByName("main");
                        // Posted so the refresh runs after the current back-press handling rather
                        // than inside it.
                        viewPager.post(() -> selectTab(1, "backbtn"));
                    }
                }
                break;
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Sets the video player backend before any video view is created; onDestroy releases all
        // videos at the end.
        Jzvd.setMediaInterface(new VideoMediaPlayer());
        try {
            // A failure here is sent to CrashReporter and startup continues.
            initViewModels();
        } catch (Throwable throwable) {
            CrashReporter.INSTANCE.reportException(this, throwable);
        }
        Window window = getWindow();
        AppUtils.configureWindow(window);
        // The pager and adapter must exist before setupTabs, since observeMessages and the tab
        // setup both use pagerAdapter.
        setupViewPager();
        setupTabs(viewPager);

        initDataServices();

        resetPreference();
        // Gates each pending upload item: it goes ahead if fewer than 3 attempts were counted and
        // the out time is under 3 hours old, or no out time is stored, or no attempt is counted
        // yet. Example: out time 2 h ago and 2 attempts, so it goes ahead and the count becomes 3;
        // the next item sees 3 and is refused with a toast. With an out time 4 h ago and 1
        // attempt, it is refused too.
        publishViewModel.getUploadFile().observe(this, item -> {
            String times = CacheManager.getInstance().get(SettingKey.UPLOAD_TIMES);
            int uploadTimes;
            if (TextUtils.isEmpty(times)) {
                uploadTimes = 0;
            } else {
                uploadTimes = Integer.valueOf(times);
            }
            String time = CacheManager.getInstance().get(SettingKey.LAST_OUT_TIME);
            long lastOutTime = Long.parseLong(TextUtils.isEmpty(time) ? "0" : time);
            //3个小时内
            if ((System.currentTimeMillis() - lastOutTime < 180 * 60 * 1000) && (uploadTimes < 3)
                    || lastOutTime == 0 || uploadTimes == 0) {
                if (item != null) {
                    // The attempt is counted before the video check, so an item without a usable
                    // video thumbnail still uses one attempt.
                    CacheManager.getInstance().put(SettingKey.UPLOAD_TIMES, String.valueOf(uploadTimes + 1));
                    if (item.getVideos() != null && item.getVideos().size() > 0) {
                        String path = item.getVideos().get(0).thumbPath;
                        if (path != null && !path.equals("")) {
                            // Only the first video's thumbnail is shown; the post parameters are
                            // built only when that thumbnail path is non-empty.
                            floatLayout.setVisibility(View.VISIBLE);
                            com.bumptech.glide.Glide.with(this).load(path).apply(AppInfo2.getRequestOptions()).into(floatImage);
                            publishViewModel.buildParams(item.getContent(), item.getVoice(), item.getDuration(),
                                    item.getImgs(), item.getVideos(), item.getAtUser(), item.getTopic(), null);
                        }
                    }
                } else {
                    // A null item with the gate open only resets the upload state, with no toast.
                    publishViewModel.reset();
                }

            } else {
                if (item != null) {
                    AppUtils.showToast(getString(R.string.upload_register_failed));
                }
                publishViewModel.reset();
            }
        });
        reloadUserData();
        // Progress for the upload task: results whose data differs from the current task id are
        // ignored. SUCCESS submits the pending post; LOADING shows result.code minus one, floored
        // at 0 (code 5 shows 4, code 0 shows 0); ERROR hides the progress view, shows a toast and
        // resets.
        publishViewModel.getUploadCount().observe(this, result -> {
            if (result == null) {
                return;
            }

            if (result.data != null
                    && result.data.intValue() == publishViewModel.getTaskId()) {
                switch (result.status) {
                    case SUCCESS:
                        publishViewModel.submitPendingPost();
                        break;
                    case LOADING:
                        int count = result.code - 1;
                        count = count < 0 ? 0 : count;
                        floatText.setText(String.format(getString(R.string.upload_count), count));
                        break;
                    case ERROR:
                        floatLayout.setVisibility(View.GONE);
                        AppUtils.showToast(getString(R.string.upload_register_failed));
                        publishViewModel.reset();
                        break;
                    default:
                        break;
                }
            }
        });
        // Final post result: SUCCESS and ERROR each hide the progress view, show a toast and
        // reset; any other status is ignored.
        publishViewModel.getPostResult().observe(this, result -> {
            if (result == null) {
                return;
            }

            switch (result.status) {
                case SUCCESS:
                    floatLayout.setVisibility(View.GONE);
                    CommonUtilKt.showToastResource(R.string.upload_success);
                    publishViewModel.reset();
                    break;
                case ERROR:
                    floatLayout.setVisibility(View.GONE);
                    CommonUtilKt.showToastResource(R.string.upload_register_failed);
                    publishViewModel.reset();
                    break;
            }
        });

        // One shared observer is attached to all four feeds; it acts only while "main" is current
        // and uses tabViewModel's current page to decide which feed's state it reads.
        tabViewModel.getInfoStreamList().observe(this, dataObserver);
        publishViewModel.startUpload();
        recommendViewModel.getFeedLiveData().observe(this, dataObserver);
        contentViewModel.getInfoStreamLiveData().observe(this, dataObserver);
        messageViewModel.getInfoStreamLiveData().observe(this, dataObserver);
        // These views are looked up after the observers above are attached; LiveData delivers to a
        // lifecycle owner only once it is started, so the observers run after these fields are
        // set.
        floatButton = findViewById(R.id.ll_float);
        floatLayout = findViewById(R.id.layout_float);
        floatImage = findViewById(R.id.uploadImage);
        floatText = findViewById(R.id.uploadText);
        // On "main" the button refreshes the current top page with source "floatbtn"; on other
        // tabs it opens the game screen and sends a pingback whose refer is "message" on that tab
        // and "my" on every other tab.
        floatButton.setOnClickListener((v) -> {
            if (pagerAdapter.getTabKey(viewPager.getCurrentItem()).equals("main")) {
                selectTab(tabViewModel.getCurrentPage(), "floatbtn");
            } else {
                CmGameActivity.invoke(this, getString(R.string.fl_float));
                String referer = "my";
                switch (pagerAdapter.getTabKey(viewPager.getCurrentItem())) {
                    case "message":
                        referer = "message";
                        break;
                    default:
                        break;
                }
                PingbackClient.getInstance().sendRawPingback("fl_gm_view.gif", "refer", referer);
            }
        });
        // Applies the launch intent's bottom and top tab choice.
        handleIntent(getIntent());

        // Central tab-switch channel: null or any index outside 0 to count-1 becomes 0. When the
        // pager already shows that index, the page listener may not fire, so the tab-show report
        // is sent directly.
        homeViewModel.getMessageCountLiveData()
                .observe(this, integer -> {
                    if (integer == null || integer < 0 || integer >= pagerAdapter.getCount()) {
                        integer = 0;
                    }
                    if (viewPager.getCurrentItem() == integer) {
                        reportTabShow(integer);
                    }
                    // Switches without a smooth-scroll animation.
                    viewPager.setCurrentItem(integer, false);
                });
        onFinishInit();
        // Binds the status bar to the layout's status bar view and asks for dark status-bar font
        // with a 0.2 fallback value; the navigation bar is left out.
        ImmersionBar.with(this)
                .reset()
                .statusBarView(findViewById(com.priredor.kkadvertise.R.id.status_bar))
                .statusBarDarkFont(true, 0.2f)
                .navigationBarEnable(false)
                .init();
        // Acts only when the upgrade flag is 1. checkUpgradeType result 1 shows the dialog and
        // sends a pingback with the download source, 2 shows the dialog only, and any other value
        // does nothing.
        upgradeViewModel.getUpgradeInfoLiveData().observe(this, listResource -> {
            if (listResource != null && listResource.data != null) {
                UpgradeInfo upgradeInfo = listResource.data.getData();
                if (upgradeInfo != null && upgradeInfo.getUpgrade() == 1) {
                    int state = UpgradeHelper2.checkUpgradeType(getApplicationContext(), upgradeInfo.getVersion());
                    switch (state) {
                        case 1:
                            UpgradeHelper2.showUpgradeDialog(MainActivity.this, listResource.data);
                            PingbackClient.getInstance().sendNetStatus("ma_uptip_show.gif",
                                    DownloadHelper.getSource(getApplicationContext()), "");
                            break;
                        case 2:
                            UpgradeHelper2.showUpgradeDialog(MainActivity.this, listResource.data);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        // Boolean.parseBoolean treats null or any text other than "true" as false, so init runs at
        // once unless the flag is "true". Cancelling the dialog goes through onBackPressed, so a
        // single cancel normally shows the exit toast instead of closing.
        String dialog = CacheManager.getInstance().get(SettingKey.USER_AGREEMENT_DIALOG);
        if (Boolean.parseBoolean(dialog)) {
            UserAgreementDialog userAgreementDialog = new UserAgreementDialog();
            userAgreementDialog.setOkCallback(() -> {
                init();
                return null;
            });
            userAgreementDialog.setCancelCallback(() -> {
                onBackPressed();
                return null;
            });

            userAgreementDialog.show(getSupportFragmentManager(), "userAgreementDialog");
        } else {
            init();
        }
    }

    public final void onFinishInit() {

    }

    /**
     * Runs only after the agreement is accepted or not required: the permission prompt first, then
     * the throttled upgrade check.
     */
    public final void init() {
        requestPermissions();
        checkUpgrade();
    }

    /**
     * Runs on create and on each new intent, clearing the login state kept by the verify-code view
     * model.
     */
    public final void initDataServices() {
        dataService.clearLoginState();
        AppRepositories.getInstance().getTagRepository();
    }

    /**
     * Clears the bind-phone dialog flag on each create and new intent.
     */
    public final void resetPreference() {
        UserPreference.INSTANCE.setShowedBindPhoneDialog(false);
    }

    public final void requestPermissions() {
        PermissionHelper.getInstance().requestPermissions(this, getString(R.string.permission_expl), PERMISSIONS, null);
    }

    /**
     * The notify count drives the "main" badge (null shows 0). A successful total both stores the
     * message count read by refreshTask and sets the "message" badge; loading or error results
     * leave both unchanged.
     */
    public final void observeMessages() {
        homeViewModel.getNotifyCountLiveData()
                .observe(this, integer -> {
                    if (integer == null) {
                        integer = 0;
                    }
                    pagerAdapter.setBadgeCount("main", integer);
                });

        homeViewModel.getTotalLiveData()
                .observe(this, result -> {
                    if (result != null && result.status == ResultState.SUCCESS && result.data != null) {
                        UserPreference.INSTANCE.updateMessageCount(result.data.getTotal());
                        pagerAdapter.setBadgeCount("message",
                                result.data.getTotal());
                    }
                });
    }

    public final void cancelIconRotation() {
        // Only the animation attached to the float button is cancelled; the button stays visible.
        if(floatButton.getAnimation() != null){
            floatButton.getAnimation().cancel();
        }
    }

    /**
     * Each view model is scoped to this activity, so it survives configuration changes and is the
     * same instance any fragment gets from the same activity scope.
     */
    public final void initViewModels() {
        publishViewModel = ViewModelProviders.of(this).get(UploadViewModel.class);
        tabViewModel = ViewModelProviders.of(this).get(InfoStreamViewModel.class);
        upgradeViewModel = ViewModelProviders.of(this).get(UpgradeViewModel.class);
        recommendViewModel = ViewModelProviders.of(this).get(UserRecommendViewModel.class);
        contentViewModel = ViewModelProviders.of(this).get(TopicStreamViewModel.class);
        messageViewModel = ViewModelProviders.of(this).get(InfoStreamViewModel2.class);
        homeViewModel = ViewModelProviders.of(this).get(MessageBadgeViewModel.class);
        chatViewModel = ViewModelProviders.of(this).get(MessageViewModel.class);
        dataService = ViewModelProviders.of(this).get(VerifyCodeViewModel.class);
    }

    public final void setupViewPager() {
        viewPager = findViewById(R.id.container);
        pagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(pagerAdapter.getPageTitle(0));
        }
        // A limit equal to the page count keeps every tab's fragment alive while switching.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.addOnPageChangeListener(pageChangeListener);
    }

    /**
     * On selecting "main" the publish button shows, the progress view shows if an upload task id
     * is 0 or more, and a positive notify count triggers a refresh of the current top page with
     * source "homebtn". Any other tab hides the button, its animation and the progress view.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            pagerAdapter.playTabAnimation(position);
            reportTabShow(position);
            String key = pagerAdapter.getTabKey(position);
            if ("main".equals(key)) {
                floatButton.setImageResource(R.drawable.ic_action_publish);
                floatButton.setVisibility(View.VISIBLE);
                // 视频上传进度
                if (publishViewModel.getTaskId() >= 0) {
                    floatLayout.setVisibility(View.VISIBLE);
                }
                if (homeViewModel != null) {
                    Integer value = homeViewModel.getNotifyCountLiveData().getValue();
                    if (value == null || value <= 0) {
                        // No pending notifications, so the current top page is not refreshed.
                        return;
                    }
                    selectTab(tabViewModel.getCurrentPage(), "homebtn");
                }
            } else {
                floatButton.clearAnimation();
                floatButton.setVisibility(View.GONE);
                floatLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Shared feed observer. It does nothing off the "main" tab or on null. For top page 0 to 3 it
     * compares one view model value with "down"; pages 1 to 3 also refresh recommendations on
     * success. Only on a match, or for a page outside 0 to 3, does it update the first tab's icon
     * and clear the notify count. Example: page 2 with keyword "down" and a LOADING result shows
     * the loading icon, spins the float button and sets the count to 0.
     */
    public Observer<Resource2<BasePagerData<List<InfoStreamListItem>>>> dataObserver = (result) -> {

        if (!pagerAdapter.getTabKey(viewPager.getCurrentItem()).equals("main")) {
            return;
        }
        if (result == null) {
            return;
        }
        boolean noIcon = false;
        switch (tabViewModel.getCurrentPage()) {
            case 0:
                noIcon = !"down".equals(recommendViewModel.getSortOrder());
                break;
            case 1:
                noIcon = !"down".equals(this.tabViewModel.getInfoStreamId());
                refreshRecommend(result);
                break;
            case 2:
                noIcon = !"down".equals(contentViewModel.getKeyword());
                refreshRecommend(result);
                break;
            case 3:
                noIcon = !"down".equals(messageViewModel.getKeyword());
                refreshRecommend(result);
                break;
            default:
                break;
        }
        if (noIcon) {
            return;
        }
        TabLayout.Tab tabAt = tabLayout.getTabAt(0);
        if (tabAt != null && tabAt.getCustomView() != null) {
            ImageView imageView = tabAt.getCustomView().findViewById(com.netease.nim.uikit.R.id.image);

            if (result.status == ResultState.LOADING) {
                // The loading drawable is on the tab, but the rotation is applied to the float
                // button.
                imageView.setImageResource(R.drawable.tab_loading_01_main);
                startIconRotation();
            } else {
                imageView.setImageResource(R.drawable.icon_normal_01_main);
                cancelIconRotation();
            }
        }

        // Clearing the count removes the "main" badge through the observer in observeMessages.
        homeViewModel.getNotifyCountLiveData().setValue(0);
    };

    /**
     * Reuses the animation already attached to the button; a new one is one 500 ms turn around the
     * button's centre with no repeat count set.
     */
    public final void startIconRotation() {
        Animation animation = floatButton.getAnimation();
        if (animation == null) {
            animation = new RotateAnimation(0, 360,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(500);
            animation.setInterpolator(new AccelerateDecelerateInterpolator());
            floatButton.setAnimation(animation);
        }
        floatButton.startAnimation(animation);
    }

    /**
     * The given intent is reused with its target changed, so extras such as "main_tab_bottom" and
     * "main_tab_top" reach handleIntent; a null intent becomes an empty one, which opens "main".
     */
    public static void start(Context context, Intent intent) {
        if (intent == null) {
            intent = new Intent();
        }
        intent.setClass(context, MainActivity.class);
        context.startActivity(intent);
    }

    /**
     * Only a SUCCESS result triggers the recommendation update; loading and error results are
     * ignored.
     */
    public final void refreshRecommend(Resource2<BasePagerData<List<InfoStreamListItem>>> result) {
        if (result.status == ResultState.SUCCESS) {
            recommendViewModel.observeUpdatePostUser();
        }
    }

    /**
     * The animation and tab listener are removed before super.onDestroy; videos are released after
     * it.
     */
    @Override
    public void onDestroy() {
        if (floatButton != null) {
            floatButton.clearAnimation();
        }
        if (tabLayout != null) {
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        pagerAdapter = null;
        super.onDestroy();
        Jzvd.releaseAllVideos();
    }

    /**
     * Top positions 0 to 3 map to the four feed view models: 0 refreshes recommendations, 1 to 3
     * load older items. Each sends a refresh pingback with the source; other positions, or a null
     * view model, do nothing.
     */
    public final void selectTab(int position, String from) {
        switch (position) {
            case 0:
                if (recommendViewModel != null) {
                    recommendViewModel.refresh();
                    PingbackClient.getInstance().sendRefresh(from);
                }
                break;
            case 1:
                if (tabViewModel != null) {
                    tabViewModel.loadOlder(false);
                    PingbackClient.getInstance().sendRefresh(from);
                }
                break;
            case 2:
                if (contentViewModel != null) {
                    contentViewModel.loadOlder();
                    PingbackClient.getInstance().sendRefresh(from);
                }
                break;

            case 3:
                if (messageViewModel != null) {
                    messageViewModel.loadOlder();
                    PingbackClient.getInstance().sendRefresh(from);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Stores the new intent and only marks it; tab selection from it is applied in onRestart, so
     * it takes effect only when the activity comes back from the stopped state.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        intentChanged = true;
        setIntent(intent);
        reloadUserData();
        initDataServices();
        resetPreference();
    }

    @Override
    public void onRestart() {
        super.onRestart();
        if (intentChanged) {
            intentChanged = false;
            handleIntent(getIntent());
        }
    }

    /**
     * Set by onNewIntent and cleared by onRestart once the stored intent has been applied.
     */
    public boolean intentChanged = false;

    /**
     * The bottom tab defaults to "main". For "main" the top page comes from "main_tab_top",
     * default 1, and page 0 also re-enables loading more recommendations; for "message" the
     * "extra" string is posted to the chat view model.
     */
    public final void handleIntent(Intent intent) {

        String tab = intent.getStringExtra("main_tab_bottom");
        tab = tab == null ? "main" : tab;
        String data = intent.getStringExtra("extra");
        selectTabByName(tab);

        if (tab.equals("main")) {
            // Reads getIntent(), which matches the parameter in both callers since onNewIntent
            // stores the intent before it is handled.
            int position = getIntent().getIntExtra("main_tab_top", 1);
            if (position == 0) {
                recommendViewModel.setHasMore(true);
            }
            tabViewModel.getPageIndex().setValue(position);

        } else if (tab.equals("message")) {
            chatViewModel.getMessageCountText().postValue(data);
        }
    }

    /**
     * Posts the tab index, so the switch happens on a later main-thread pass; any index outside
     * the pager's range becomes 0 in the message-count observer.
     */
    public final void selectTabByName(String tabID) {
        int position = pagerAdapter.indexOfTab(tabID);
        homeViewModel.getMessageCountLiveData().postValue(position);
    }

    /**
     * Tab keys other than the three listed send the pingback with empty params.
     */
    public final void reportTabShow(int tabIndex) {
        String tabKey = pagerAdapter.getTabKey(tabIndex);
        Map<String, String> params = new HashMap<>();
        switch (tabKey) {
            case "message":
                params.put("tabname", "msg");
                break;
            case "main":
                params.put("tabname", "main");
                break;
            case "my":
                params.put("tabname", "my");
                break;
            default:
                break;
        }
        PingbackClient.getInstance().sendWithParams("ma_tab_show.gif", params);
    }

    /**
     * Badge observers are attached first. setupWithViewPager then creates the tabs from the
     * adapter, and only after that can the adapter set up each tab.
     */
    public final void setupTabs(ViewPager viewPager) {
        observeMessages();
        tabLayout = findViewById(R.id.tab);
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.setupWithViewPager(viewPager);
        pagerAdapter.setupTabs(tabLayout);
    }

    /**
     * Reselecting "main" refreshes its current top page. Selecting "main" hides its text, shows
     * the normal icon, and refreshes if the notify count is positive. Unselecting position 0 shows
     * the text and the selected-state icon. Every selection with a tag also updates the action bar
     * title.
     */
    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            if (tab == null) {
                return;
            }
            if (tab.getTag() == "main") {
                selectTab(tabViewModel.getCurrentPage(), "homebtn");
            }
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            if (tab == null || tab.getTag() == null) {
                return;
            }
            if ("main".equals(tab.getTag())) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    View text = customView.findViewById(com.evrovan.speech.audio.R.id.text);
                    text.setVisibility(View.GONE);
                    ImageView imageView = customView.findViewById(com.netease.nim.uikit.R.id.image);

                    imageView.setImageResource(R.drawable.icon_normal_01_main);
                }
                Integer value = homeViewModel.getNotifyCountLiveData().getValue();
                if ((homeViewModel != null) && value != null && value > 0) {
                    selectTab(tabViewModel.getCurrentPage(), "homebtn");
                }
            }

            if (getSupportActionBar() != null) {
                getSupportActionBar().setTitle(pagerAdapter.getPageTitle(tab.getPosition()));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            if (tab == null) {
                return;
            }
            int position = tab.getPosition();

            if (position == 0) {
                View customView = tab.getCustomView();
                if (customView != null) {
                    View text = customView.findViewById(com.evrovan.speech.audio.R.id.text);
                    text.setVisibility(View.VISIBLE);
                    ImageView imageView = customView.findViewById(com.netease.nim.uikit.R.id.image);

                    imageView.setImageResource(R.drawable.ic_normal_01_main_selected);
                }
            }
        }
    };

    public final void checkUpgrade() {
        // The check runs when no time is stored (0) or the interval has passed; the time is stored
        // before the checks below, so a skipped check still starts a new interval.
        long cachedTime = Long.parseLong(CacheManager.getInstance().get(SettingKey.LAST_TIME_CHECK_UPGRADE));
        long now = System.currentTimeMillis();
        if (cachedTime == 0 || (now - cachedTime) > UpgradeConfig.CHECK_UPGRADE_INTERVAL) {
            CacheManager.getInstance().put(SettingKey.LAST_TIME_CHECK_UPGRADE, String.valueOf(now));
            float progress = UpgradeHelper2.getDownloadProgress(getApplicationContext());
            // Example: progress 0.4 means a download is under way, so nothing is fetched; 0 and 1
            // both pass on.
            if (progress > 0 && progress < 1f) {
                return;
            }
            if (!DownloadHelper.canAutoDownload(getApplicationContext())) {
                return;
            }
            // Starts loading upgrade info into the LiveData that the onCreate observer turns into
            // the dialog.
            UpgradeHelper2.observeUpgradeInfo(upgradeViewModel.getUpgradeInfoLiveData());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Sets the custom action bar layout when an action bar exists; the menu itself is left to
        // the superclass.
        androidx.appcompat.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setCustomView(R.layout.actionbar_main);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1410 returning RESULT_OK switches to the "main" tab; any other result is
        // ignored here.
        if (resultCode == RESULT_OK && requestCode == 1410) {
            selectTabByName("main");
        }
    }
}
