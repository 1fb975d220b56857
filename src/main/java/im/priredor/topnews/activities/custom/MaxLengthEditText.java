/*
 * Caps the text by weighted units through one InputFilter set in initFilters. maxLength is read on
 * every edit, so a later change to it applies to the next input.
 */
package im.priredor.topnews.activities.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import im.priredor.topnews.R;

public class MaxLengthEditText extends AppCompatEditText {
    public int maxLength;

    public MaxLengthEditText(Context context) {
        super(context);
        this.maxLength = 1073741823;
        this.initFilters(context);
    }

    public MaxLengthEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.maxLength = 1073741823;
        this.loadAttributes(context, attrs);
    }

    public MaxLengthEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.maxLength = 1073741823;
        this.loadAttributes(context, attrs);
    }

    public final void loadAttributes(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MaxLengthEditText);
        // The XML value is doubled because wide characters cost two units, so a value of 10 allows
        // 20 ASCII characters or 10 other characters. The one-argument constructor keeps the
        // default without doubling it.
        this.maxLength = ta.getInt(0, 1073741823) * 2;
        ta.recycle();
        this.initFilters(context);
    }

    public final void initFilters(Context context) {
        // ASCII characters count as one unit, all others as two
        this.setFilters(new InputFilter[]{(source, start, end, dest, dstart, dend) -> {
            int destLength = 0;

            int restLength;
            // Characters in the range being replaced, from dstart up to dend, are not counted,
            // since the source takes their place.
            for(restLength = 0; restLength < dest.length(); ++restLength) {
                if (restLength < dstart || restLength >= dend) {
                    destLength += dest.charAt(restLength) < 128 ? 1 : 2;
                }
            }

            restLength = this.maxLength - destLength;
            if (restLength < 0) {
                // If the kept text is already over the limit, the whole insertion is rejected.
                return "";
            } else {
                int fillCharCount;
                // With maxLength 4, dest "ab" and source "c中d", rest starts at 2. 'c' leaves 1,
                // then '中' leaves -1 and stops the loop at count 2. One character is dropped, so
                // "c" is kept.
                for(fillCharCount = 0; restLength >= 0 && fillCharCount < source.length(); ++fillCharCount) {
                    char c = source.charAt(fillCharCount);
                    restLength -= c < 128 ? 1 : 2;
                }

                if (restLength < 0) {
                    // drop the character that went over the limit
                    fillCharCount--;
                    source = source.subSequence(0, fillCharCount);
                }

                return source;
            }
        }});
    }
}
