/*
 * Signs the user out of the IM SDK and UIKit, forgets the chat account and resets the shared
 * counter to 0, notifying its listeners.
 */
package app.logout;

import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMSDK;

import h.a.chat.ChatContext;
import app.counter.CounterManager;

public class LogoutHelper {
    /**
     * 注销网易云信IM登陆
     */
    public static void logout2() {
        NIMSDK.getAuthService().logout();
        NimUIKit.logout();
        ChatContext.clearAccount();
        // Runs after the account is cleared, so listeners see a count of 0 for the logged-out
        // state.
        CounterManager.getInstance().setCount(0);
    }

}
