/*
 * Arranges tag TextViews in flowing lines. The setters only store style fields; refresh rebuilds
 * the children from data, and createTagView reads those fields at build time, so a style change
 * reaches the screen only through refresh. onMeasure and onLayout walk the visible children with
 * the same wrap rule: a tag moves to a new line when it, plus tagSpacing, would pass the inner
 * width. Each click listener captures its index, so a tap reports the position in the array passed
 * to setTags.
 */
package im.priredor.topnews.activities.custom.search;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Row of tappable tags that wraps onto further lines when the width runs out. setTags keeps the
 * tags, refresh builds one TextView per tag, and a tap reports the tag's index.
 */
public final class TagsView extends ViewGroup {

    public interface OnTagSelectedListener {
        void onTagSelected(TagsView tagsView, int position);
    }

    /**
     * Kept as passed in; while null, refresh leaves the view with no tags.
     */
    private String[] data;
    public OnTagSelectedListener onTagSelectedListener;
    public int textColor = Color.BLACK;
    public int textPressedColor = Color.BLACK;
    /** In pixels. */
    public int textSize;
    public int tagBackgroundColor = Color.TRANSPARENT;
    public int tagPressedBackgroundColor = Color.TRANSPARENT;
    public int tagPaddingLeft;
    public int tagPaddingRight;
    /** Horizontal gap between two tags of a line. */
    public int tagSpacing;
    /** Vertical gap between two lines. */
    public int lineSpacing;
    /** Height of every tag; 0 lets a tag take its text height. */
    public int lineHeight;

    public TagsView(Context context) {
        super(context);
        init();
    }

    public TagsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TagsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // 14 sp converted to pixels, e.g. 42 px at a scaled density of 3.
        textSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
    }

    public final String[] getData() {
        return data;
    }

    public final void setTags(String[] tags) {
        // Does not touch the views; refresh must follow for the new tags to appear.
        this.data = tags;
    }

    public final void setOnTagSelectedListener(OnTagSelectedListener listener) {
        this.onTagSelectedListener = listener;
    }

    public final void setTextColors(int normalColor, int pressedColor) {
        this.textColor = normalColor;
        this.textPressedColor = pressedColor;
    }

    public final void setTextSize(int px) {
        this.textSize = px;
    }

    public final void setLineSpacing(int px) {
        this.lineSpacing = px;
    }

    public final void setTagBackgroundColors(int normalColor, int pressedColor) {
        this.tagBackgroundColor = normalColor;
        this.tagPressedBackgroundColor = pressedColor;
    }

    public final void setTagPadding(int paddingLeft, int paddingRight, int spacing) {
        this.tagPaddingLeft = paddingLeft;
        this.tagPaddingRight = paddingRight;
        this.tagSpacing = spacing;
    }

    public final void setLineHeight(int px) {
        this.lineHeight = px;
    }

    /**
     * Replaces the tag views with one per entry of data, in the current style.
     */
    public final void refresh() {
        // Children are removed before the null check, so refreshing with null data empties the
        // view.
        removeAllViews();
        if (data == null) {
            return;
        }
        for (int i = 0; i < data.length; i++) {
            addView(createTagView(data[i], i));
        }
    }

    public final TextView createTagView(String tag, final int position) {
        TextView tagView = new TextView(getContext());
        tagView.setText(tag);
        tagView.setSingleLine(true);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setGravity(Gravity.CENTER);
        // COMPLEX_UNIT_PX uses textSize as pixels without further scaling.
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        // The pressed entry comes first because ColorStateList takes the first matching state set,
        // and the empty set matches every state.
        tagView.setTextColor(new ColorStateList(
                new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}},
                new int[]{textPressedColor, textColor}));
        tagView.setPadding(tagPaddingLeft, 0, tagPaddingRight, 0);
        // Rounded ends: the radius is half the tag height.
        float radius = lineHeight > 0 ? lineHeight / 2f : textSize;
        StateListDrawable background = new StateListDrawable();
        background.addState(new int[]{android.R.attr.state_pressed}, roundRect(tagPressedBackgroundColor, radius));
        // As with the text colours, the empty state set has to be added last, or it would also
        // match the pressed state.
        background.addState(new int[]{}, roundRect(tagBackgroundColor, radius));
        tagView.setBackground(background);
        // A lineHeight of 0 gives WRAP_CONTENT, so the tag is as tall as its text.
        tagView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, lineHeight > 0 ? lineHeight : LayoutParams.WRAP_CONTENT));
        tagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTagSelectedListener != null) {
                    // position was captured when the view was built, so it indexes the data array
                    // as it was at the last refresh.
                    onTagSelectedListener.onTagSelected(TagsView.this, position);
                }
            }
        });
        return tagView;
    }

    public static GradientDrawable roundRect(int color, float radius) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        drawable.setCornerRadius(radius);
        return drawable;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        // An UNSPECIFIED width means no limit, so every tag stays on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight();
        // AT_MOST caps a tag at the line width, and its single-line END ellipsis then shortens a
        // long text; with no limit, tags are measured UNSPECIFIED.
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(0, maxLineWidth == Integer.MAX_VALUE ? 0 : maxLineWidth),
                maxLineWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int lineWidth = 0;
        int lineTallest = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // A positive height comes from lineHeight and is enforced exactly; WRAP_CONTENT is
            // negative and lets the text decide.
            int childHeightSpec = lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, childHeightSpec);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Example with maxLineWidth 300, tagSpacing 10 and tags 120, 120 and 80 wide: the
            // first gives 120, the second needs 250 and fits, the third needs 340 and wraps,
            // leaving usedWidth 250 and a new line of 80.
            int needed = lineWidth == 0 ? childWidth : lineWidth + tagSpacing + childWidth;
            // lineWidth > 0 keeps the first tag of a line on that line even when it alone exceeds
            // the limit.
            if (lineWidth > 0 && needed > maxLineWidth) {
                // Wrap: close the current line and start the next one with this tag.
                usedWidth = Math.max(usedWidth, lineWidth);
                // lineSpacing is added only between lines, never above the first one.
                totalHeight += (firstLine ? 0 : lineSpacing) + lineTallest;
                firstLine = false;
                lineWidth = childWidth;
                lineTallest = childHeight;
            } else {
                lineWidth = needed;
                lineTallest = Math.max(lineTallest, childHeight);
            }
        }
        // Closes the last open line; with no visible children the content height stays 0 and only
        // padding remains.
        if (lineWidth > 0) {
            usedWidth = Math.max(usedWidth, lineWidth);
            totalHeight += (firstLine ? 0 : lineSpacing) + lineTallest;
        }
        // An EXACTLY width is used as given; otherwise resolveSize uses the widest line, capped by
        // an AT_MOST limit.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Relative to this view's own left edge, since children are laid out in local coordinates.
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineTallest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // The same test as in onMeasure: x already includes the previous tags and their
            // spacing, so this matches needed > maxLineWidth when the laid-out width equals the
            // measured width.
            if (x > getPaddingLeft() && x + childWidth > maxRight) {
                x = getPaddingLeft();
                // The next line starts below the tallest tag of the previous line plus
                // lineSpacing.
                y += lineTallest + lineSpacing;
                lineTallest = 0;
            }
            child.layout(x, y, x + childWidth, y + childHeight);
            x += childWidth + tagSpacing;
            lineTallest = Math.max(lineTallest, childHeight);
        }
    }
}
