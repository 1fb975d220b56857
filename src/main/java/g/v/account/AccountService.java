package g.v.account;

import android.content.Context;

import g.v.account.blacklist.BlacklistResp;

import kotlin.jvm.functions.Function1;

/**
 * What the IM module needs from the app: the login state, the chat settings, the account actions
 * and the screens it opens. Implemented by app.common.ImChatHelper.
 */
public interface AccountService {

    void logout();

    String getToken();

    String getChannel();

    boolean isConnected();

    String getHost();

    String getDeviceId();

    int getVersionCode();

    boolean isDebug();

    boolean isAppLogin();

    boolean isVip();

    void loginIm();

    void pullBlack(String uid);

    void relievePullBlack(String uid);

    void report(String uid, int type);

    void openLogin(Context context);

    void openWebPage(Context context, String url);

    void openPersonalPage(Context context, String uid);

    void openBindPhone(Context context);

    boolean recordChatAccount(String accId);

    void fetchBlacklist(Function1<? super BlacklistResp, Boolean> block);

    String getUid();
}
