/*
 * Shortens text that runs past maxLines just before drawing. It keeps the prefix up to the last
 * visible character, replaces its final three characters with "...", and sets the result back on
 * the view. One SpannableStringBuilder is reused for this across draws.
 */
package im.priredor.topnews.activities.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public final class SpannableTextView extends AppCompatTextView {
    public SpannableStringBuilder spannableStringBuilder;
    /**
     * Replaces the last three visible characters, so the shortened text ends where the visible
     * text ended.
     */
    public final String THREE_DOTS = "...";
    public final int THREE_DOTS_LENGTH = THREE_DOTS.length();

    public SpannableTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SpannableTextView(Context context) {
        super(context);
    }

    public SpannableTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public final SpannableStringBuilder getSpannableStringBuilder() {
        return spannableStringBuilder;
    }

    public final void setSpannableStringBuilder(SpannableStringBuilder spannableStringBuilder) {
        this.spannableStringBuilder = spannableStringBuilder;
    }

    public final String getTHREE_DOTS() {
        return THREE_DOTS;
    }

    public final int getTHREE_DOTS_LENGTH() {
        return THREE_DOTS_LENGTH;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int lastVisibleLineEnd;
        Layout layout = getLayout();
        if ((layout != null ? layout.getLineCount() : 0) >= getMaxLines() && (lastVisibleLineEnd = getLayout().getLineVisibleEnd(getMaxLines() - 1)) >= THREE_DOTS_LENGTH && getText().length() > lastVisibleLineEnd) {
            CharSequence source = getText();
            SpannableStringBuilder spannableStringBuilder2 = spannableStringBuilder;
            // The builder is created on the first truncation; later truncations clear it before
            // appending, so leftover text never carries over.
            if (spannableStringBuilder2 == null) {
                spannableStringBuilder = new SpannableStringBuilder();
            } else if (spannableStringBuilder2 != null) {
                spannableStringBuilder2.clear();
            }
            SpannableStringBuilder spannableStringBuilder3 = spannableStringBuilder;
            if (spannableStringBuilder3 != null) {
                spannableStringBuilder3.append(source.subSequence(0, lastVisibleLineEnd - THREE_DOTS_LENGTH));
                spannableStringBuilder3.append(THREE_DOTS);
            }
            // The new text is no longer than the old visible end, so on the next draw the length
            // check stops another rewrite unless the shorter text wraps to end earlier.
            setText(spannableStringBuilder);
        }
        super.onDraw(canvas);
    }
}
