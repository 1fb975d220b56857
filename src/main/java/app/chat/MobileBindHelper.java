package app.chat;

import android.text.SpannableString;
import android.text.Spanned;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.netease.nim.uikit.R;

import h.a.chat.ChatManager;
import app.dialog.common.ConfirmDialog;

import j.c0.o_2;
import j.x.d.j_2;

public final class MobileBindHelper {

    public static final MobileBindHelper instance = new MobileBindHelper();

    public final boolean checkMobileBind(FragmentActivity activity) {
        j_2.b(activity, "activity");
        if (!ChatManager.INSTANCE.getCallback().isVip()) {
            showMobileBindDialog(activity);
            return true;
        }
        return false;
    }

    public final void showMobileBindDialog(FragmentActivity activity) {
        j_2.b(activity, "activity");
        ConfirmDialog dialog = new ConfirmDialog();
        String action = "应《互联网跟帖评论服务管理规定》发帖、评论和私信需先绑定手机号";
        SpannableString icon = new SpannableString(action);
        String keyword = "《互联网跟帖评论服务管理规定》";
        int start = o_2.a(action, keyword, 0, false, 6, null);
        int end = keyword.length();
        PolicyLinkSpan policy = new PolicyLinkSpan();
        icon.setSpan(policy, start, start + end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dialog.setIgnored(true);
        dialog.setShouldLoadImmersionBar(false);
        dialog.setMessage(icon);
        dialog.setIcon(R.drawable.widget_icon_dialog_new_tips);
        dialog.setTitle("绑定手机号");
        dialog.setLeftBtnText("暂不绑定");
        dialog.setRightBtnText("去绑定");
        dialog.setRightBtnTextColor(R.color.white);
        dialog.setActionListener(new BindDialogListener(activity));
        FragmentManager fm = activity.getSupportFragmentManager();
        j_2.a(fm, "activity.supportFragmentManager");
        dialog.show(fm);
    }

}
