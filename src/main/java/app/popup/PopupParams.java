/*
 * Holds the settings for one popup. The layout resource, context, dim flag and amount, cancelable
 * flag, width and height come from the constructor. Every other setting starts at a fixed default:
 * an empty item list, mode 1, priority 1, padding 10, text size 16, item padding 5, touch-outside
 * enabled and the alpha animation from PopupStyles. The anchor view is held weakly, so these
 * params do not keep that view alive. equals, hashCode and toString consider only the seven
 * constructor fields. Two instances that differ only in items, mode or anchor therefore compare
 * equal.
 */
package app.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.lang.ref.WeakReference;
import java.util.List;

public final class PopupParams {
    public final Context activity;
    public int animStyle;
    /**
     * Stays null until setAnchorView is called. Its get() can also return null once the view has
     * been collected.
     */
    public WeakReference<View> anchorView;
    public Drawable background;
    public boolean cancelable;
    public float dimValue;
    public int gravity;
    public int height;
    public boolean isDim;
    public int itemPadding;
    public List<PopupModel> items;
    public final int layoutRes;
    public int maxLines;
    public int mode;
    public int padding;
    public int priority;
    public int textSize;
    public boolean touchOutside;
    public int width;

    public PopupParams(int layoutRes, Context activity, boolean isDim, float dimValue, boolean cancelable, int width, int height) {
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.layoutRes = layoutRes;
        this.activity = activity;
        this.isDim = isDim;
        this.dimValue = dimValue;
        this.cancelable = cancelable;
        this.width = width;
        this.height = height;
        // Kotlin's emptyList() is read-only. A new item list has to be assigned to the field
        // rather than added to this one.
        this.items = CollectionsKt.emptyList();
        this.mode = 1;
        this.gravity = -1;
        this.priority = 1;
        this.padding = 10;
        Color.parseColor("#A5000000");
        this.textSize = 16;
        this.maxLines = -1;
        this.itemPadding = 5;
        this.touchOutside = true;
        // Every new instance starts with the alpha animation. Only the constructor assigns
        // animStyle here.
        this.animStyle = PopupStyles.INSTANCE.getAlphaAnimStyle();
    }

    public final Context getActivity() {
        return this.activity;
    }

    public final int getAnimStyle() {
        return this.animStyle;
    }

    public final boolean getCancelable() {
        return this.cancelable;
    }

    public final int getItemPadding() {
        return this.itemPadding;
    }

    public final int getMaxLines() {
        return this.maxLines;
    }

    public final boolean getTouchOutside() {
        return this.touchOutside;
    }

    public final int getTextSize() {
        return this.textSize;
    }

    public final Drawable getBackground() {
        return this.background;
    }

    public final int getGravity() {
        return this.gravity;
    }

    public final int getPadding() {
        return this.padding;
    }

    public final int getPriority() {
        return this.priority;
    }

    public final int getMode() {
        return this.mode;
    }

    public final float getDimValue() {
        return this.dimValue;
    }

    public final int getHeight() {
        return this.height;
    }

    public final int getLayoutRes() {
        return this.layoutRes;
    }

    public final WeakReference<View> getAnchorView() {
        return this.anchorView;
    }

    public final List<PopupModel> getItems() {
        return this.items;
    }

    public final int getWidth() {
        return this.width;
    }

    public final boolean isDim() {
        return this.isDim;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final void setAnchorView(WeakReference<View> weakReference) {
        this.anchorView = weakReference;
    }

    // Default-argument bridge: each set bit in mask selects the default for that parameter.
    public PopupParams(int layoutRes, Context activity, boolean isDim, float dimValue, boolean cancelable, int width, int height, int mask, DefaultConstructorMarker marker) {
        // Bit 1 (layoutRes) and bit 2 (activity) are never tested, so those two values are always
        // taken as passed. Example: mask 120 (8+16+32+64) keeps the given isDim and yields
        // dimValue 0.4f, cancelable true, and width and height -2, which is WRAP_CONTENT.
        this(layoutRes, activity, (mask & 4) != 0 ? false : isDim, (mask & 8) != 0 ? 0.4f : dimValue, (mask & 16) != 0 ? true : cancelable, (mask & 32) != 0 ? -2 : width, (mask & 64) != 0 ? -2 : height);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PopupParams)) {
            return false;
        }
        PopupParams popupParams = (PopupParams) obj;
        // Float.compare treats NaN as equal to itself and 0.0f as different from -0.0f, unlike ==.
        return this.layoutRes == popupParams.layoutRes && Intrinsics.areEqual(this.activity, popupParams.activity) && this.isDim == popupParams.isDim && Float.compare(this.dimValue, popupParams.dimValue) == 0 && this.cancelable == popupParams.cancelable && this.width == popupParams.width && this.height == popupParams.height;
    }

    @Override
    public int hashCode() {
        int result = this.layoutRes * 31;
        Context context = this.activity;
        int hashCode = (result + (context != null ? context.hashCode() : 0)) * 31;
        int dimBit = this.isDim ? 1 : 0;
        // floatToIntBits follows the same equality as Float.compare in equals, so equal params
        // always hash alike.
        int floatToIntBits = (((hashCode + dimBit) * 31) + Float.floatToIntBits(this.dimValue)) * 31;
        int cancelableBit = this.cancelable ? 1 : 0;
        return ((((floatToIntBits + cancelableBit) * 31) + this.width) * 31) + this.height;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WPopParams(layoutRes=");
        sb.append(this.layoutRes);
        sb.append(", activity=");
        sb.append(this.activity);
        sb.append(", isDim=");
        sb.append(this.isDim);
        sb.append(", dimValue=");
        sb.append(this.dimValue);
        sb.append(", cancelable=");
        sb.append(this.cancelable);
        sb.append(", width=");
        sb.append(this.width);
        sb.append(", height=");
        sb.append(this.height);
        sb.append(")");
        return sb.toString();
    }
}
