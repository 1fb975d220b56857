/*
 * Reusable row view that reads an icon and a label from XML attributes and, once its children are
 * inflated, shows them in the child views icon_iv and label_tv.
 */
package im.priredor.topnews.activities;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import im.priredor.topnews.R;

public class CommonItemView extends FrameLayout {

    public CommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Reads index 0 as the drawable and index 1 as the string of the CommonItemLayout
        // styleable; the array is recycled right after reading.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CommonItemLayout);
        icon = typedArray.getDrawable(0);
        label = typedArray.getString(1);
        typedArray.recycle();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        ImageView iconIv = findViewById(R.id.icon_iv);
        // A row declared without an icon hides the image view entirely rather than leaving an
        // empty gap.
        if (icon == null) {
            iconIv.setVisibility(GONE);
        } else {
            iconIv.setImageDrawable(icon);
        }
        TextView labelTv = findViewById(R.id.label_tv);
        labelTv.setText(label);
    }


    public Drawable icon;
    public String label;

}
