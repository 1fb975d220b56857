package app.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import g.v.account.AccountHolder;
import g.v.account.AccountService;

import j.x.d.j_2;

public final class PolicyLinkSpan extends ClickableSpan {
    @Override
    public void onClick(View widget) {
        j_2.b(widget, "widget");
        AccountService service = AccountHolder.Companion.getService();
        if (service != null) {
            Context context = widget.getContext();
            j_2.a(context, "widget.context");
            service.login(context, "https://www.cac.gov.cn/2017-08/25/c_1121541842.htm");
        }

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        j_2.b(ds, "ds");
        ds.setColor(Color.parseColor("#1F59EE"));
    }
}
