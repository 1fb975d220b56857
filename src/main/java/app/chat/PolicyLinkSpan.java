/*
 * Makes the regulation title in the binding prompt a link that opens the regulation page in a web
 * view through the account service, drawn in blue.
 */
package app.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import g.v.account.AccountHolder;
import g.v.account.AccountService;

import kotlin.jvm.internal.Intrinsics;

public final class PolicyLinkSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        Intrinsics.checkParameterIsNotNull(widget, "widget");
        AccountService service = AccountHolder.Companion.getService();
        // When no account service is registered, the click is ignored.
        if (service != null) {
            Context context = widget.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "widget.context");
            service.openWebPage(context, "https://www.cac.gov.cn/2017-08/25/c_1121541842.htm");
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        Intrinsics.checkParameterIsNotNull(ds, "ds");
        // Super is not called, so only this color is applied and the default ClickableSpan
        // underline is not drawn.
        ds.setColor(Color.parseColor("#1F59EE"));
    }
}
