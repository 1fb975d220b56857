/*
 * Makes a span of text clickable and opens the personal page of the attached author. The span is
 * drawn in the given colour resource with no underline, and a click does nothing when the author
 * or its uid is null.
 */
package h.a.b.g.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.common.AppUtils;

import im.priredor.topnews.activities.main.infostream.PersonalPageActivity;
import im.priredor.topnews.repository.def.infostream.AuthorItem;

import kotlin.jvm.internal.Intrinsics;

public final class AuthorClickableSpan extends ClickableSpan {

    public final Context context;
    public AuthorItem author;
    /**
     * This holds a colour resource id, not an ARGB value, because updateDrawState resolves it
     * through ContextCompat.getColor.
     */
    public int color;

    public AuthorClickableSpan(Context mContext, AuthorItem author, int color) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.context = mContext;
        this.author = author;
        this.color = color;
    }

    @Override
    public void onClick(View v) {
        String uid;
        AuthorItem item = this.author;
        if (item != null && (uid = item.getUid()) != null) {
            PersonalPageActivity.Companion.start(context, uid);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        if (ds != null) {
            // The colour is resolved against the application context, not the span's own context.
            ds.setColor(ContextCompat.getColor(AppUtils.getAppContext(),color));//设置字体颜色
        }
        if (ds != null) {
            ds.setUnderlineText(false);//去掉下划线
        }
    }
}
