package app.core.main.share;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.common.AppUtils;

/**
 * Contact helpers used from the profile screens.
 */
public final class ShareUtils {

    private ShareUtils() {
    }

    /**
     * Opens a QQ chat with the given QQ number (customer service). Without QQ installed, or when
     * nothing handles the link, a toast says so instead.
     */
    public static void contact(Context context, String qq) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=" + qq));
            context.startActivity(intent);
        } catch (Exception e) {
            AppUtils.showToast("QQ is not installed");
        }
    }
}
