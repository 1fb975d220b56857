/*
 * Text field that shows a clear icon in its right compound drawable slot only while it has focus
 * and holds text, and empties itself when that icon is tapped. init picks the icon and registers
 * the field as its own text watcher and focus listener; the focused flag set in onFocusChange
 * gates whether text changes toggle the icon. Setting another focus listener on the view replaces
 * this one.
 */
package im.priredor.topnews.activities.custom;


import im.priredor.topnews.R;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

public class AutoClearEditText extends AppCompatEditText implements TextWatcher, View.OnFocusChangeListener {
    public Drawable deleteIcon;
    public boolean focused;

    public AutoClearEditText(Context context) {
        this(context, null);
    }

    public AutoClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr
                .editTextStyle);
    }

    public AutoClearEditText(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public final void init() {
        // An icon given in the right slot (index 2) is reused; otherwise the default cancel
        // drawable is loaded.
        deleteIcon = getCompoundDrawables()[2];

        if (deleteIcon == null) {
            deleteIcon = getResources().getDrawable(
                    R.drawable.ic_cancel);
        }

        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // intrinsic size here.
        deleteIcon.setBounds(0, 0, deleteIcon.getIntrinsicWidth(),
                deleteIcon.getIntrinsicHeight());
        setDeleteIconVisible(false);
        addTextChangedListener(this);
        setOnFocusChangeListener(this);
    }

    private void setDeleteIconVisible(boolean visible) {
        Drawable right = visible ? deleteIcon : null;
        // Replaces only the right slot, keeping the left, top and bottom drawables.
        setCompoundDrawables(getCompoundDrawables()[0],
                getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // Touch released over the right-hand delete icon
                boolean touchable = event.getX() > (getWidth() -
                        getTotalPaddingRight())
                        && (event.getX() < (getWidth() - getPaddingRight()));

                if (touchable) {
                    // Clearing fires onTextChanged with empty text, which hides the icon while
                    // focused; the event still goes on to the superclass.
                    this.setText("");
                }
            }
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        this.focused = hasFocus;

        if (hasFocus) {
            setDeleteIconVisible(getText().toString().length() > 0);
        } else {
            setDeleteIconVisible(false);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (focused) {
            setDeleteIconVisible(s.length() > 0);
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
