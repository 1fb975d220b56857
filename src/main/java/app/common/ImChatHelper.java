package app.common;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.MutableLiveData;

import app.activity.ActivityManager2;
import app.dialog.common.ConfirmDialog;
import app.network.api.InfoStreamRepository;
import app.network.api.Repository;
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
        clearImSession();

        Activity activity = ActivityManager2.Companion.getInstance().getTopActivity();
        if (activity != null && ActivityManager2.Companion.getInstance().isResumed() && activity instanceof AppCompatActivity) {
            showKickOutDialog((AppCompatActivity) activity);
        }
    }

    @Override
    public String getToken() {
        return UserPreference.Companion.getConfig().getChat().getTip();
    }

    @Override
    public String getChannel() {
        return Common.getChannel();
    }

    @Override
    public boolean isConnected() {
        return UserPreference.Companion.getConfig().getChat().getStatus() == 1;
    }

    @Override
    public String getHost() {
        return Common.getUUID();
    }

    @Override
    public String getDeviceId() {
        return UserPreference.Companion.getConfig().getChat().getMaxTip();
    }

    @Override
    public int getVersionCode() {
        return UserPreference.Companion.getConfig().getChat().getRegistDays();
    }

    @Override
    public boolean isDebug() {
        return UserPreference.Companion.getRegisterTime().length() > 0
                && DateUtils.daysSince(UserPreference.Companion.getRegisterTime()) < UserPreference.Companion.getConfig().getChat().getRegistDays();
    }

    @Override
    public boolean isAppLogin() {
        return UserPreference.Companion.isLogin();
    }

    @Override
    public boolean isVip() {
        boolean hasPhoneNum = true;

        if (!UserPreference.Companion.isBindPhoneExempt() || UserPreference.Companion.getConfig().getChat().getCheckBindPhone() == 1) {
            hasPhoneNum = UserPreference.Companion.getPhone().length() > 0;
            if (!hasPhoneNum) {
                UserPreference.Companion.setNeedBindPhone(true);
            }
        }
        return hasPhoneNum;
    }

    public final void clearImSession() {
        Repository.getInstance().clearAllAndNotify();
    }

    @Override
    public void loginIm() {
        // 登录IM
        Repository repository = Repository.getInstance();
        repository.getSearchRepository().refreshToken(true);
    }

    @Override
    public void pullBlack(String uid) {
        Repository repository = Repository.getInstance();
        InfoStreamRepository webRepo = repository.getFeedRepository();
        MutableLiveData data = new MutableLiveData<>();
        data.observeForever(PullBlackObserver.INSTANCE);
        webRepo.loadFollowState(uid, data);
    }

    @Override
    public void relievePullBlack(String uid) {
        Repository repository = Repository.getInstance();
        InfoStreamRepository webRepo = repository.getFeedRepository();

        MutableLiveData data = new MutableLiveData<>();
        data.observeForever(RelievePullBlackObserver.INSTANCE);
        webRepo.followUser(uid, "", data);
    }

    @Override
    public void report(String uid, int type) {
        Repository repository = Repository.getInstance();

        UserViewModel viewModel = repository.getSearchRepository();
        MutableLiveData data = new MutableLiveData<>();
        data.observeForever(ReportObserver.INSTANCE);
        viewModel.checkUserBlocked(uid, type, data);
    }

    @Override
    public void openLogin(Context context) {
        LoginActivity.Companion.start(context);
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

        HashSet<String> set = UserPreference.Companion.getChatAccIds();
        if (!set.contains(accId)) {
            set.add(accId);
            UserPreference.Companion.setChatAccIds(set);
            showVipEntry = UserPreference.Companion.getChatAccIds().size() > UserPreference.Companion.getConfig().getChat().getMaxCount();
        }

        return showVipEntry;
    }

    @Override
    public void fetchBlacklist(Function1<? super BlacklistResp, Boolean> block) {
        MutableLiveData data = new MutableLiveData<>();
        data.observeForever(new BlockCallbackObserver(block));
        Repository repository = Repository.getInstance();
        repository.getSearchRepository().fetchBlackStatus(data);
    }

    @Override
    public String getUid() {
        Repository repository = Repository.getInstance();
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
