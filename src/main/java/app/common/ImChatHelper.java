/*
 * Implements AccountService by reading answers from stored user preferences and the app config's
 * chat section, and by routing actions to app repositories and screens. Blacklist, report and
 * blacklist-fetch requests each create a fresh MutableLiveData, attach a permanent observer, and
 * hand it to a repository, which reports back through that observer. Logging out clears the
 * session first. Then, if a suitable screen is in front, it shows a dialog inviting the user to
 * log in again.
 */
package app.common;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import app.activity.ActivityManager2;
import app.dialog.common.ConfirmDialog;
import com.priredor.kkadvertise.utils.Common;
import app.network.api.InfoStreamRepository;
import app.network.api.AppRepositories;
import app.network.api.Resource2;
import app.network.api.UserViewModel;

import g.v.account.AccountService;
import g.v.account.blacklist.BlacklistResp;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.common.WebViewActivity;
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity;
import im.priredor.topnews.activities.settings.BindPhoneActivity;
import im.priredor.topnews.repository.def.login.LoginInfo;

import kotlin.jvm.functions.Function1;

import java.util.HashSet;

public final class ImChatHelper implements AccountService {
    public final void showKickOutDialog(AppCompatActivity activity) {
        // The fragment tag keeps a second dialog from stacking while one is still attached.
        if (activity.getSupportFragmentManager().findFragmentByTag("kickOutDialog") != null) {
            return;
        }

        ConfirmDialog confirmDialog = new ConfirmDialog();
        confirmDialog.setShouldLoadImmersionBar(false);
        confirmDialog.setIcon(R.drawable.result_fail);
        confirmDialog.setMessage(activity.getString(R.string.offline_notification));
        confirmDialog.setTitle(activity.getString(R.string.offline_title));
        confirmDialog.setLeftBtnText(activity.getString(R.string.cancel));
        confirmDialog.setRightBtnText(activity.getString(R.string.login_on));
        confirmDialog.setActionListener(new KickOutDialogListener(activity));

        FragmentManager fm = activity.getSupportFragmentManager();
        confirmDialog.show(fm, "kickOutDialog");
    }

    @Override
    public void logout() {
        // The session is cleared even when no dialog can be shown.
        clearImSession();

        Activity activity = ActivityManager2.Companion.getInstance().getTopActivity();
        // The dialog needs a support FragmentManager, so it appears only over a resumed
        // AppCompatActivity; otherwise logout is silent.
        if (activity != null && ActivityManager2.Companion.getInstance().isResumed() && activity instanceof AppCompatActivity) {
            showKickOutDialog((AppCompatActivity) activity);
        }
    }

    @Override
    public String getToken() {
        return UserPreference.INSTANCE.getAppConfig().getChat().getTip();
    }

    @Override
    public String getChannel() {
        return Common.getChannel();
    }

    @Override
    public boolean isConnected() {
        // Only a status of exactly 1 counts; any other value, including 0, gives false.
        return UserPreference.INSTANCE.getAppConfig().getChat().getStatus() == 1;
    }

    @Override
    public String getHost() {
        return Common.getUUID();
    }

    @Override
    public String getDeviceId() {
        return UserPreference.INSTANCE.getAppConfig().getChat().getMaxTip();
    }

    @Override
    public int getVersionCode() {
        return UserPreference.INSTANCE.getAppConfig().getChat().getRegistDays();
    }

    @Override
    public boolean isDebug() {
        // True while the account is younger than the configured day count: registered 3 days ago
        // with a limit of 7 gives true. An empty registration date gives false without being
        // parsed.
        return UserPreference.INSTANCE.getRegDateTime().length() > 0
                && DateUtils.daysSince(UserPreference.INSTANCE.getRegDateTime()) < UserPreference.INSTANCE.getAppConfig().getChat().getRegistDays();
    }

    @Override
    public boolean isAppLogin() {
        return UserPreference.INSTANCE.hasAccessToken();
    }

    @Override
    public boolean isVip() {
        // Defaults to true, so once the bind-phone prompt is marked shown and the config check is
        // not 1, the phone number is not looked at.
        boolean hasPhoneNum = true;

        if (!UserPreference.INSTANCE.isShowedBindPhoneDialog() || UserPreference.INSTANCE.getAppConfig().getChat().getCheckBindPhone() == 1) {
            hasPhoneNum = UserPreference.INSTANCE.getDecryptedPhone().length() > 0;
            if (!hasPhoneNum) {
                // Marking the prompt as shown makes later calls skip the phone check unless the
                // config forces it with 1. The first call without a phone returns false and a
                // later one returns true.
                UserPreference.INSTANCE.setShowedBindPhoneDialog(true);
            }
        }
        return hasPhoneNum;
    }

    public final void clearImSession() {
        AppRepositories.getInstance().clearAllAndNotify();
    }

    @Override
    public void loginIm() {
        // 登录IM
        AppRepositories repository = AppRepositories.getInstance();
        // Chat login is done by asking the search repository to refresh its token.
        repository.getSearchRepository().refreshToken(true);
    }

    @Override
    public void pullBlack(String uid) {
        AppRepositories repository = AppRepositories.getInstance();
        InfoStreamRepository webRepo = repository.getFeedRepository();
        MutableLiveData data = new MutableLiveData<>();
        // Each call makes a new LiveData; the shared observer turns its result into a toast.
        data.observeForever(PullBlackObserver.INSTANCE);
        webRepo.loadFollowState(uid, data);
    }

    @Override
    public void relievePullBlack(String uid) {
        AppRepositories repository = AppRepositories.getInstance();
        InfoStreamRepository webRepo = repository.getFeedRepository();

        MutableLiveData data = new MutableLiveData<>();
        data.observeForever(RelievePullBlackObserver.INSTANCE);
        webRepo.followUser(uid, "", data);
    }

    @Override
    public void report(String uid, int type) {
        AppRepositories repository = AppRepositories.getInstance();

        UserViewModel viewModel = repository.getSearchRepository();
        MutableLiveData data = new MutableLiveData<>();
        data.observeForever(ReportObserver.INSTANCE);
        // The report type goes to checkUserBlocked unchanged; ReportObserver shows success or the
        // error message.
        viewModel.checkUserBlocked(uid, type, data);
    }

    @Override
    public void openLogin(Context context) {
        LoginActivity.companion.start(context);
    }

    @Override
    public void openWebPage(Context context, String url) {
        WebViewActivity.invoke(context, url);
    }

    @Override
    public void openPersonalPage(Context context, String uid) {
        PersonalPageActivity.Companion.start(context, uid);
    }

    @Override
    public void openBindPhone(Context context) {
        BindPhoneActivity.Companion.start(context);
    }

    @Override
    public boolean recordChatAccount(String accId) {
        boolean showVipEntry = false;

        HashSet<String> set = UserPreference.INSTANCE.getOneDayChatAccountList();
        if (!set.contains(accId)) {
            set.add(accId);
            // The set is written back after adding, so the stored list includes the new account.
            UserPreference.INSTANCE.setOneDayChatAccountList(set);
            // Only a first-time id can return true: with a limit of 3, the fourth distinct id
            // makes the size 4 and gives true, while repeating an earlier id gives false.
            showVipEntry = UserPreference.INSTANCE.getOneDayChatAccountList().size() > UserPreference.INSTANCE.getAppConfig().getChat().getMaxCount();
        }

        return showVipEntry;
    }

    @Override
    public void fetchBlacklist(Function1<? super BlacklistResp, Boolean> block) {
        MutableLiveData data = new MutableLiveData<>();
        // The callback runs only on a successful fetch that carries data.
        data.observeForever(new BlockCallbackObserver(block));
        AppRepositories repository = AppRepositories.getInstance();
        repository.getSearchRepository().fetchBlackStatus(data);
    }

    @Override
    public String getUid() {
        AppRepositories repository = AppRepositories.getInstance();
        // Reads the current login state without observing it; if no state exists yet, or it holds
        // no data, the uid is null.
        Resource2 resource = (Resource2) repository.getSearchRepository().getLoginState().getValue();
        if (resource != null) {
            LoginInfo loginInfo = (LoginInfo) resource.data;
            if (loginInfo != null) {
                return loginInfo.getUid();
            }
        }
        return null;
    }
}
