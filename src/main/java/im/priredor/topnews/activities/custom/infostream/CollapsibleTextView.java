/*
 * Shows text, run through an HTML converter, and when suffix mode is on cuts it to a set number of
 * lines ending in "..." and a colored clickable suffix that toggles between collapsed and
 * expanded. setFullString converts the input, shows it in full and marks a collapse as pending.
 * The next onLayout that finds more lines than the limit clears that mark and calls
 * updateDisplayText. That method measures the last allowed line, cuts the text to fit the suffix,
 * and posts the new text. Clicks reach the suffix span through the link movement method, and the
 * span flips the shared expanded flag and rebuilds the text.
 */
package im.priredor.topnews.activities.custom.infostream;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.text.html.api.HtmlConverter;
import app.text.html.impl.HtmlTextConverter;

import im.priredor.topnews.R;

public class CollapsibleTextView extends AppCompatTextView {

    /**
     * Raw input last passed to setFullString; setters that need a fresh layout pass it back
     * through setFullString.
     */
    public CharSequence originalText;
    /**
     * Converted full text; updateDisplayText always starts from this untruncated value, so each
     * rebuild can cut it again.
     */
    public CharSequence displayText;

    public int suffixColor = Color.BLUE;
    public int collapsedLines = 1;
    public boolean suffixTrigger = false;
    public boolean suffixClickable = true;
    /**
     * Set by setFullString and cleared by onLayout once truncation runs, so each new text is
     * truncated at most once per layout.
     */
    public boolean pendingCollapse = true;
    public boolean expanded = false;

    public String collapsedText = " 全文";
    public String expandedText = " 收起";

    public HtmlConverter parserConverter;

    /**
     * Single span reused for every rebuilt suffix; toggling here rebuilds from displayText with
     * the new state.
     */
    public ClickableSpan suffixClickSpan = new ClickableSpan() {

        @Override
        public void onClick(View widget) {
            // The suffix only toggles when suffix mode is on and clicking is allowed; otherwise a
            // click does nothing.
            if (suffixTrigger && suffixClickable) {
                expanded = !expanded;
                updateDisplayText(expanded);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            ds.setUnderlineText(false);
        }
    };

    public CollapsibleTextView(Context context) {
        this(context, null);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CollapsibleTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.CollapsibleTextView, defStyleAttr, 0);
        suffixColor = array.getColor(R.styleable.CollapsibleTextView_suffixColor, Color.BLUE);
        collapsedLines = array.getInt(R.styleable.CollapsibleTextView_collapsedLines, 1);
        collapsedText = array.getString(R.styleable.CollapsibleTextView_collapsedText);
        if (TextUtils.isEmpty(collapsedText)) {
            // Both suffix texts fall back to a string resource when the attribute is absent or
            // empty.
            collapsedText = getContext().getString(R.string.expand);
        }
        expandedText = array.getString(R.styleable.CollapsibleTextView_expandedText);
        if (TextUtils.isEmpty(expandedText)) {
            expandedText = getContext().getString(R.string.collapse);
        }
        suffixTrigger = array.getBoolean(R.styleable.CollapsibleTextView_suffixTrigger, false);
        suffixClickable = array.getBoolean(R.styleable.CollapsibleTextView_suffixClickable, true);
        array.recycle();
        // Text set from XML is kept as plain text and not passed through the converter.
        displayText = getText() == null ? null : getText().toString();
        // Without a link movement method, touches on the text never reach the ClickableSpan
        // suffix.
        setMovementMethod(LinkMovementMethod.getInstance());
    }

    public int getCollapsedLines() {
        return collapsedLines;
    }

    /**
     * Goes through setFullString so the full text is laid out again and the next layout truncates
     * it to the new count.
     */
    public void setCollapsedLines(int collapsedLines) {
        this.collapsedLines = collapsedLines;
        pendingCollapse = true;
        setFullString(getOriginalText());
    }

    public String getCollapsedText() {
        return collapsedText;
    }

    /**
     * Rebuilds straight from displayText with the current expanded state, so the new suffix
     * replaces the old one.
     */
    public void setCollapsedText(String collapsedText) {
        this.collapsedText = collapsedText;
        updateDisplayText(expanded);
    }

    public String getExpandedText() {
        return expandedText;
    }

    public void setExpandedText(String expandedText) {
        this.expandedText = expandedText;
        updateDisplayText(expanded);
    }

    public CharSequence getOriginalText() {
        return originalText;
    }

    /**
     * Shows the whole converted text first; truncation happens later, in onLayout, once the line
     * count is known.
     */
    public void setFullString(CharSequence originalText) {
        pendingCollapse = true;
        this.originalText = originalText;
        // A converter set earlier is kept; the default is used only when none is set. For null or
        // empty input displayText takes that input, and that value is what setText shows.
        if (parserConverter == null) {
            setParserConverter(new HtmlTextConverter());
        }
        if (!TextUtils.isEmpty(originalText) && parserConverter != null) {
            this.displayText = parserConverter.convert(originalText);
        } else {
            this.displayText = originalText;
        }
        setText(displayText);
    }

    public int getSuffixColor() {
        return suffixColor;
    }

    public void setSuffixColor(int suffixColor) {
        this.suffixColor = suffixColor;
        updateDisplayText(expanded);
    }

    public void setParserConverter(HtmlConverter converter) {
        this.parserConverter = converter;
    }

    /**
     * Rebuilds only when the state actually changes.
     */
    public void setExpanded(boolean expanded) {
        if (this.expanded != expanded) {
            this.expanded = expanded;
            updateDisplayText(expanded);
        }
    }

    public void setSuffixClick(boolean suffixClickable) {
        this.suffixClickable = suffixClickable;
    }

    /**
     * Re-laying out the full text lets onLayout add or leave off the suffix under the new mode.
     */
    public void setSuffixTrigger(boolean suffixTrigger) {
        this.suffixTrigger = suffixTrigger;
        setFullString(getOriginalText());
    }

    public void setCustomClickListener(View.OnClickListener onClickListener) {
    }


    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Text with no more lines than the limit is never rebuilt, so it gets no suffix and the
        // flag stays set.
        if (pendingCollapse) {
            if (getLineCount() > collapsedLines) {
                pendingCollapse = false;
                updateDisplayText(expanded);
            }
        }
    }

    /**
     * Does nothing before the first layout, for empty text, or when suffix mode is off.
     */
    public final void updateDisplayText(final boolean expanded) {
        if (getLayout() != null && !TextUtils.isEmpty(displayText)) {
            if (suffixTrigger) {
                CharSequence textContent = displayText;
                String displayedText = textContent.toString();
                String temSuffixText = expanded ? expandedText : collapsedText;
                if (!expanded) {
                    setMaxLines(collapsedLines);
                    // A limit below 1 has no last line to measure, so it is rejected.
                    if (collapsedLines - 1 < 0) {
                        throw new RuntimeException("CollapsedLines must equal or greater than 1");
                    } else {
                        // Bounds of the last line allowed to show, taken from the current
                        // full-text layout.
                        int lineStart = getLayout().getLineStart(collapsedLines - 1);
                        int lineEnd = getLayout().getLineEnd(collapsedLines - 1);
                        if (lineStart < 0) {
                            lineStart = 0;
                        }
                        // getLineEnd can equal the text length; the clamp lowers it to length - 1.
                        lineEnd = clampIndex(displayedText, lineEnd);
                        TextPaint paint = getPaint();
                        paint.measureText(displayedText.substring(lineStart, lineEnd));
                        paint.measureText("..." + temSuffixText);
                        // Available text width; e.g. a measured width of 300 with padding 10 and
                        // 10 gives 280.
                        int maxWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
                        // 逐字回退，直到文本加后缀能放进最后一行
                        while (lineEnd > lineStart + 1
                                && paint.measureText(displayedText.substring(lineStart, lineEnd) + "..." + temSuffixText) > maxWidth
                                || lineEnd > 0 && "\n".equals(displayedText.substring(lineEnd - 1, lineEnd))
                        ) {
                            lineEnd--;
                            lineEnd = clampIndex(displayedText, lineEnd);
                        }
                        int cutIndex = clampIndex(displayedText, lineEnd);
                        displayedText = displayedText.substring(0, cutIndex).trim();
                        // Cuts the original CharSequence rather than the String, so spans from the
                        // converter are kept.
                        textContent = textContent.subSequence(0, cutIndex);
                    }
                } else {
                    // Expanded text has no line limit, and the collapse suffix is appended after
                    // all of it.
                    setMaxLines(Integer.MAX_VALUE);
                }

                SpannableStringBuilder builder = new SpannableStringBuilder(textContent);
                // Example: "abc" with suffix " 全文" gives "abc... 全文", with the spans covering only
                // " 全文" from index 6. The dots stay plain. Expanded text gets the collapse suffix.
                int suffixStart = builder.length() + "...".length();
                if (suffixTrigger) {
                    builder.append(new SpannableString("..." + temSuffixText));
                    builder.setSpan(suffixClickSpan, suffixStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.setSpan(new ForegroundColorSpan(suffixColor), suffixStart, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                final SpannableStringBuilder finalBuilder = builder;
                // Posting defers setText until the current call returns, so when this runs from
                // onLayout the text does not change inside the layout pass.
                post(new Runnable() {
                    @Override
                    public void run() {
                        setText(finalBuilder);
                    }
                });
            }

        }
    }

    /**
     * Keeps an index in 0 to length - 1: for "hello", 7 gives 4, -2 gives 0 and 3 stays 3; empty
     * or null text gives 0.
     */
    public final int clampIndex(String text, int i) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        if (i < 0) {
            return 0;
        } else if (i >= text.length()) {
            return text.length() - 1;
        } else {
            return i;
        }
    }
}
