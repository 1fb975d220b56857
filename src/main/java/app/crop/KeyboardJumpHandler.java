/*
 * Handles a launch whose bundle carries the key_from_jump value "kk_keyBoard". It stores the user
 * id and nickname sent with the launch in UserPreference and sends a user without an access token
 * to login. When the logged-in user id differs from the stored keyboard id, it either opens a
 * ConfirmDialog whose buttons SwitchDialogListener handles, or shows a toast. isAccountCheckDue
 * keeps its day state in CacheManager and allows the dialog only for the first mismatch of a day.
 */
package app.crop;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.netease.nim.uikit.R;

import app.common.TaskUtils;
import app.result.CommonUtilKt;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import app.dialog.common.ConfirmDialog;

import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class KeyboardJumpHandler {

    static {
        new Companion(null);
    }

    /**
     * Returns true only when it started the login screen or showed the dialog. False means the
     * bundle was not from the keyboard jump, the ids match, or only a toast was shown.
     */
    public final boolean handleKeyboardJump(@NotNull Context context, @Nullable Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        // A null bundle gives a null source, which fails the check below, so the later
        // bundle.getString calls never run on null.
        String from = bundle != null ? bundle.getString("key_from_jump") : null;
        if (!Intrinsics.areEqual((Object) from, (Object) "kk_keyBoard")) {
            return false;
        }

        String userId = bundle.getString("user_id");
        // Missing or empty values leave the keyboard id and nickname stored by an earlier launch
        // in place.
        if (userId != null && userId.length() > 0) {
            UserPreference.INSTANCE.setUserIdKK(userId);
        }

        String nickname = bundle.getString("nick_name");
        if (nickname != null && nickname.length() > 0) {
            UserPreference.INSTANCE.setNicknameKK(nickname);
        }


        if (!UserPreference.INSTANCE.hasAccessToken()) {
            LoginActivity.companion.start((context));
            return true;
        }

        String keyBoardClientIMId = UserPreference.INSTANCE.getUserIdKK();
        String appClientIMId = UserPreference.INSTANCE.getUserInfo().getNickname();
        String currentloginIMId = UserPreference.INSTANCE.getUserId();
        String keyBoardClientIMacc = UserPreference.INSTANCE.getNicknameKK();

        // The stored keyboard id may come from an earlier launch; when it matches the logged-in id
        // nothing needs doing.
        if (Intrinsics.areEqual((Object) keyBoardClientIMId, (Object) currentloginIMId)) {
            return false;
        } else {

            // After the first mismatch of a day, later mismatches that day only get a toast naming
            // the keyboard nickname.
            if (!isAccountCheckDue()) {
                CommonUtilKt.showToast("当前登录的账号不是您在KK键盘登录的账号[" + keyBoardClientIMacc + "]");
                return false;
            }

            ConfirmDialog dialog = new ConfirmDialog();
            dialog.setActionListener(new SwitchDialogListener(dialog, context, appClientIMId, keyBoardClientIMacc));
            dialog.setIcon(R.drawable.widget_icon_dialog_switch);
            dialog.setTitleBold(true);
            dialog.setTitle("当前账号[" + appClientIMId + "]不是您在KK键盘登录的账号，若要查看消息，请登录账号[" + keyBoardClientIMacc + "]");
            dialog.setLeftBtnText("取消");
            dialog.setRightBtnText("去登录");
            // The cast requires the context to be an AppCompatActivity; any other Context throws
            // ClassCastException here.
            FragmentManager fragmentManager = ((AppCompatActivity) context).getSupportFragmentManager();
            Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "(context as AppCompatAct…y).supportFragmentManager");
            dialog.show(fragmentManager, "UserAccountVerifyDialog");
            return true;
        }
    }

    // True when the last stored check time is not today; then the current time is stored.
    public final boolean isAccountCheckDue() {
        // Stays 0 when the stored value is missing or not a number, so that case is compared as
        // time zero.
        long lastTime = 0L;

        try {
            String lastTimeStr = CacheManager.getInstance().getValue(SettingKey.LAST_TIME_CHECK_ACCOUNT);
            lastTime = Long.parseLong(lastTimeStr);
        } catch (Exception ignored) {
        }

        boolean hasCheckToday = false;

        try {
            String hasCheckTodayStr = CacheManager.getInstance().getValue(SettingKey.HAS_HECK_ACCOUNT_TODAY);

            hasCheckToday = hasCheckTodayStr != null ? Boolean.parseBoolean(hasCheckTodayStr) : false;
        } catch (Exception ignored) {
        }


        // For example, a stored time from yesterday is not the same day, so now is stored and true
        // is returned; a second call later today finds the same day, writes the flag false and
        // returns false.
        boolean isSameDay = TaskUtils.isSameDay(lastTime, System.currentTimeMillis());

        if (!isSameDay) {
            CacheManager.getInstance().setValue(SettingKey.LAST_TIME_CHECK_ACCOUNT, String.valueOf(System.currentTimeMillis()));

            // The today flag only decides whether it is written true here; the return value
            // depends on the day comparison alone.
            if (!hasCheckToday) {
                CacheManager.getInstance().setValue(SettingKey.HAS_HECK_ACCOUNT_TODAY, String.valueOf(true));
            }

            return true;
        }

        CacheManager.getInstance().setValue(SettingKey.HAS_HECK_ACCOUNT_TODAY, String.valueOf(false));

        return false;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
