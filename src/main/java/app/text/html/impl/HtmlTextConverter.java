/*
 * Converts text that may contain HTML markup into a styled Spanned. Empty input yields an empty
 * SpannableString. Otherwise newlines are first rewritten as HTML line breaks, and the result is
 * parsed by Android's Html.fromHtml with no image getter and an HtmlTagHandler for tags.
 */
package app.text.html.impl;

import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import app.text.html.api.HtmlConverter;

import kotlin.text.StringsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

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
        Intrinsics.checkParameterIsNotNull(charSequence, "source");
        if (TextUtils.isEmpty(charSequence)) {
            return new SpannableString("");
        }
        // Newlines become br tags before parsing because HTML parsing treats raw newlines as
        // ordinary whitespace, which would merge the lines.
        Spanned fromHtml = Html.fromHtml(convertNewlines(charSequence.toString()), (Html.ImageGetter) null, new HtmlTagHandler());
        Intrinsics.checkExpressionValueIsNotNull((Object) fromHtml, "Html.fromHtml(sourceStri…, null, HtmlTagHandler())");
        return fromHtml;
    }

    public final String convertNewlines(String text) {
        // Case-sensitive replacement of every newline, so "a\nb" becomes "a<br />b".
        return StringsKt.replace(text, "\n", "<br />", false);
    }
}
