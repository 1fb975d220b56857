/*
 * Declares a single operation that turns a character sequence into styled Spanned text.
 */
package app.text.html.api;

import android.text.Spanned;

public interface HtmlConverter {
    Spanned convert(CharSequence charSequence);
}
