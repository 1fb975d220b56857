/*
 * Builds a new string from the text held by its FormatRangeManager base. It copies the gaps
 * between ranges and writes each ReplacementRange's replacement text in place of that range's
 * span. The ranges are first sorted by start, plain TextRanges are skipped, and any text after the
 * last replacement's end is appended.
 */
package app.text.span.render;

import app.text.span.range.ReplacementRange;
import app.text.span.range.TextRange;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;

public final class SpanTextReplacer extends FormatRangeManager {
    public final CharSequence applyReplacements(String text) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        // With no ranges, the input is returned unchanged.
        if (isEmpty()) {
            return text;
        }
        ArrayList ranges = getRanges();
        if (ranges != null) {
            // Sorting by start lets a single cursor, i, walk the text from left to right.
            CollectionsKt.sort(ranges);
        }
        StringBuilder sb = new StringBuilder("");
        Ref.ObjectRef objectRef = new Ref.ObjectRef();
        int i = 0;
        if (ranges != null) {
            Iterator it = ranges.iterator();
            i = 0;
            while (it.hasNext()) {
                TextRange textRange = (TextRange) it.next();
                if (textRange instanceof ReplacementRange) {
                    ReplacementRange.Replacement replacement = ((ReplacementRange) textRange).getReplacement();
                    objectRef.element = replacement != null ? replacement.getText() : null;
                    // The gap from the cursor to this start is copied only when the start is at or
                    // past the cursor and inside the text. For "hello world" with range 6..11
                    // replaced by "you", it copies "hello ", then "you", and the cursor becomes
                    // 11.
                    if (i <= textRange.getStart() && text.length() > textRange.getStart()) {
                        int max = Math.max(0, Math.min(i, textRange.getStart()));
                        int min = Math.min(textRange.getStart(), text.length());
                        String substring = text.substring(max, Math.max(i, min));
                        Intrinsics.checkExpressionValueIsNotNull((Object) substring, "(this as java.lang.Strin…ing(startIndex, endIndex)");
                        sb.append(substring);
                    }
                    CharSequence charSequence = (CharSequence) objectRef.element;
                    if (charSequence != null) {
                        sb.append(charSequence);
                    }
                    // The cursor moves to this range's end, so the original characters under the
                    // range are never copied.
                    i = textRange.getEnd();
                }
            }
        }
        // Appends whatever follows the cursor. With the cursor at 11 in "hello world", nothing is
        // added and the result is "hello you".
        if (i >= 0 && i < text.length()) {
            String tail = text.substring(Math.max(0, Math.min(i, text.length())));
            Intrinsics.checkExpressionValueIsNotNull((Object) tail, "(this as java.lang.String).substring(startIndex)");
            sb.append(tail);
        }
        String result = sb.toString();
        Intrinsics.checkExpressionValueIsNotNull((Object) result, "builder.toString()");
        return result;
    }
}
