package app.text.html.impl;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import app.text.html.api.HtmlConverter;

import j.c0.StringsKt;
import j.x.d.DefaultConstructorMarker;
import j.x.d.Intrinsics;

public final class HtmlTextConverter implements HtmlConverter {
    static {
        new Companion((DefaultConstructorMarker) null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }

    @Override
    public Spanned convert(CharSequence charSequence) {
        Intrinsics.b(charSequence, "source");
        // Empty input gives an empty spannable without any parsing.
        if (TextUtils.isEmpty(charSequence)) {
            return new SpannableString("");
        }
        // Newlines become <br /> first because HTML parsing would otherwise fold them into spaces.
        // No image getter is passed, so images are not loaded.
        Spanned fromHtml = Html.fromHtml(convertNewlines(charSequence.toString()), (Html.ImageGetter) null, new HtmlTagHandler());
        Intrinsics.a((Object) fromHtml, "Html.fromHtml(sourceStri…, null, HtmlTagHandler())");
        return fromHtml;
    }

    public final String convertNewlines(String text) {
        return StringsKt.a(text, "\n", "<br />", false, 4, (Object) null);
    }
}
