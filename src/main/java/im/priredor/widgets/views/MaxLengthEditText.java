/*
 * Edit text with one input filter that caps the text by a weighted length, where characters below
 * 128 count 1 and all others count 2. The limit is the maxLength attribute doubled, so an
 * attribute of 5 allows 5 non-ASCII or 10 ASCII characters. The filter reads the maxLength and
 * callBack fields on each edit, so later changes to them apply without reinstalling it.
 */
package im.priredor.widgets.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;

import im.priredor.widgets.R;

/**
 * 可设置最大长度的edittext，中文算两个字数
 */
public class MaxLengthEditText extends AppCompatEditText {

    /**
     * Limit in weighted units; without the attribute this default puts no practical cap on the
     * text.
     */
    public int maxLength = Integer.MAX_VALUE / 2;

    public MaxLengthCallBack callBack;

    public MaxLengthEditText(Context context) {
        super(context);
        installLengthFilter(context);
    }

    public final void installLengthFilter(Context context) {
        InputFilter lengthFil = (source, start, end, dest, dstart, dend) -> {
            // 计算现有文字（除去被替换部分）的长度，非ASCII字符计2
            int destLength = 0;
            // Skips the span [dstart, dend) that this edit replaces, so the replaced text does not
            // count against the limit.
            for (int i = 0; i < dest.length(); i++) {
                if (i >= dstart && i < dend)
                    continue;
                destLength += dest.charAt(i) < 128 ? 1 : 2;
            }
            // 得到最大可以输入的长度
            int keep = maxLength - destLength;
            // The text is already full, so all of source is rejected; the callback fires only
            // here, not when input is trimmed.
            if (keep <= 0) {
                if (callBack != null) {
                    callBack.onMaxLengthExceeded();
                }
                return "";
            } else {
                int i = 0;
                // 逐个扣除新输入字符的长度
                for (; keep >= 0 && i < source.length(); i++) {
                    // Example: limit 10 and dest "abc" leave keep at 7. A source of four non-ASCII
                    // characters drives keep to 5, 3, 1, -1, with i ending at 4. i then drops to
                    // 3, and three characters (weight 6) are kept.
                    keep -= source.charAt(i) < 128 ? 1 : 2;
                }
                // 如果已经超出最大长度
                if (keep < 0) {
                    // 最后计入的字符放不下，退回一位
                    i--;
                    // 剪切字符序列
                    return source.subSequence(0, i);
                }
                return source;
            }
        };
        // Replaces any filters already set on the view.
        setFilters(new InputFilter[]{lengthFil});
    }

    public void setMaxLengthCallBack(MaxLengthCallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * 加载字符长度配置
     */
    public final void loadAttributes(Context context, @Nullable AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.WidgetMaxLengthEditText);
        int nLength = typedArray.getInt(R.styleable.WidgetMaxLengthEditText_maxLength,
                Integer.MAX_VALUE / 2);
        maxLength = nLength * 2;
        typedArray.recycle();

        installLengthFilter(context);
    }

    public interface MaxLengthCallBack {
        void onMaxLengthExceeded();
    }

    public MaxLengthEditText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public MaxLengthEditText(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadAttributes(context, attrs);
    }
}
