/*
 * Computes the screen height for PingBackRelativeLayout's on-screen check from the layout's
 * context. The layout wraps it in a Lazy, so it runs at most once per view and the value is then
 * cached.
 */
package im.priredor.topnews.activities.custom;

import android.content.Context;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import app.result.AppHelperKt;

public final class ScreenHeightProvider extends Lambda<Integer> implements Function0<Integer> {
    public final PingBackRelativeLayout layout;

    @Override
    public final Integer invoke() {
        Context context = this.layout.getContext();
        return Integer.valueOf(AppHelperKt.getScreenHeight(context));
    }

    public ScreenHeightProvider(PingBackRelativeLayout pingBackRelativeLayout) {
        super(0);
        this.layout = pingBackRelativeLayout;
    }
}
