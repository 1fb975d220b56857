/*
 * An immutable row for CommonListDialog that holds the title text, a color int, an optional click
 * callback returning Boolean and an optional long-click callback. Only the title is null-checked,
 * so either callback may be null. equals and hashCode cover all four fields and compare the
 * callbacks with their own equals. Two items with the same text and color but different callback
 * instances therefore count as distinct, unless those callbacks define equality.
 */
package app.dialog.common;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class CommonListItem {
    public final Function0<Boolean> clickCallback;
    public final int color;
    public final Function0<Unit> longClickCallback;
    public final String title;

    public CommonListItem(String title, int color, Function0<Boolean> clickCallback, Function0<Unit> longClickCallback) {
        Intrinsics.checkParameterIsNotNull(title, "title");
        this.title = title;
        this.color = color;
        this.clickCallback = clickCallback;
        this.longClickCallback = longClickCallback;
    }

    public final Function0<Boolean> getClickCallback() {
        return this.clickCallback;
    }

    public final int getColor() {
        return this.color;
    }

    public final Function0<Unit> getLongClickCallback() {
        return this.longClickCallback;
    }

    public final String getTitle() {
        return this.title;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CommonListItem)) {
            return false;
        }
        CommonListItem commonListItem = (CommonListItem) obj;
        return Intrinsics.areEqual(this.title, commonListItem.title) && this.color == commonListItem.color && Intrinsics.areEqual(this.clickCallback, commonListItem.clickCallback) && Intrinsics.areEqual(this.longClickCallback, commonListItem.longClickCallback);
    }

    @Override
    public int hashCode() {
        String str = this.title;
        int longClickHash = 0;
        // Each field is folded as h*31+next, and a null field counts as 0. Example: title "A"
        // (hash 65), color 0 and both callbacks null give ((65*31+0)*31+0)*31+0 = 1936415.
        int hashCode = (((str != null ? str.hashCode() : 0) * 31) + this.color) * 31;
        Function0<Boolean> click = this.clickCallback;
        int hashCode2 = (hashCode + (click != null ? click.hashCode() : 0)) * 31;
        Function0<Unit> longClick = this.longClickCallback;
        if (longClick != null) {
            longClickHash = longClick.hashCode();
        }
        return hashCode2 + longClickHash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("CommonListItem(title=");
        sb.append(this.title);
        sb.append(", color=");
        sb.append(this.color);
        sb.append(", clickCallback=");
        sb.append(this.clickCallback);
        sb.append(", longClickCallback=");
        sb.append(this.longClickCallback);
        sb.append(")");
        return sb.toString();
    }
}
