/*
 * Delegates every call to AppUtils or CommonUtilKt. It covers toasts from text or a resource id,
 * the throttled click listener, and MD5.
 */
package app.common;

import android.view.View;

import app.result.CommonUtilKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Another name for the app.result helpers (CommonUtilKt) under which some callers reach them.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static void showToast(String msg) {
        AppUtils.showToast(msg);
    }

    public static void showToastResource(int msgId) {
        CommonUtilKt.showToastResource(msgId);
    }

    public static void setOnThrottledClickListener(View view, Function1<? super View, Unit> listener) {
        // The throttling itself is done in CommonUtilKt.
        CommonUtilKt.setOnThrottledClickListener(view, listener);
    }

    public static String md5(String text) {
        return AppUtils.md5(text);
    }
}
