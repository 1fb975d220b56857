/*
 * Requires a bound phone number before chat actions. checkMobileBind shows a binding prompt
 * whenever the chat callback reports the user is not a VIP, and returns whether it did. The prompt
 * is a ConfirmDialog whose message makes the regulation title tappable through PolicyLinkSpan. Its
 * confirm button routes to BindDialogListener.
 */
package app.chat;

import android.text.SpannableString;
import android.text.Spanned;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.netease.nim.uikit.R;

import h.a.chat.ChatManager;
import app.dialog.common.ConfirmDialog;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class MobileBindHelper {

    /**
     * Shared instance; the session customization in SessionConfig calls checkMobileBind through
     * it.
     */
    public static final MobileBindHelper instance = new MobileBindHelper();

    /**
     * Returns true when the prompt was shown, meaning the caller should stop the action; false
     * lets it go on.
     */
    public final boolean checkMobileBind(FragmentActivity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        if (!ChatManager.INSTANCE.getCallback().isVip()) {
            showMobileBindDialog(activity);
            return true;
        }
        return false;
    }

    public final void showMobileBindDialog(FragmentActivity activity) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        ConfirmDialog dialog = new ConfirmDialog();
        String action = "应《互联网跟帖评论服务管理规定》发帖、评论和私信需先绑定手机号";
        SpannableString icon = new SpannableString(action);
        String keyword = "《互联网跟帖评论服务管理规定》";
        // The title starts right after the first character, so start is 1, and with its 15
        // characters the span covers offsets 1 to 16. The title must stay inside the message text,
        // or indexOf yields -1 and setSpan throws.
        int start = StringsKt.indexOf(action, keyword, 0, false);
        int end = keyword.length();
        PolicyLinkSpan policy = new PolicyLinkSpan();
        icon.setSpan(policy, start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // These flags are passed straight to ConfirmDialog, whose handling of them is defined
        // there.
        dialog.setIgnored(true);
        dialog.setShouldLoadImmersionBar(false);
        dialog.setMessage(icon);
        dialog.setIcon(R.drawable.widget_icon_dialog_new_tips);
        dialog.setTitle("绑定手机号");
        dialog.setLeftBtnText("暂不绑定");
        dialog.setRightBtnText("去绑定");
        dialog.setRightBtnTextColor(R.color.white);
        // Only the confirm button leads anywhere; the decline button closes the dialog without
        // further action.
        dialog.setActionListener(new BindDialogListener(activity));
        FragmentManager fm = activity.getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fm, "activity.supportFragmentManager");
        dialog.show(fm);
    }

}
