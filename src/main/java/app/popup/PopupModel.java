/*
 * One popup row, holding the label text, its text color and an optional click callback that
 * PopupAdapter invokes when the row is tapped. Only the text is null-checked. equals and hashCode
 * use all three fields. Because `text` and `textColor` are mutable, changing them on an instance
 * stored in a hash-based collection changes its hash.
 */
package app.popup;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class PopupModel {
    public final Function0<Boolean> clickCallback;
    public String text;
    public int textColor;

    public PopupModel(String text, int textColor, Function0<Boolean> clickCallback) {
        Intrinsics.checkParameterIsNotNull(text, "text");
        this.text = text;
        this.textColor = textColor;
        this.clickCallback = clickCallback;
    }

    public final Function0<Boolean> getClickCallback() {
        return this.clickCallback;
    }

    public final String getText() {
        return this.text;
    }

    public final int getTextColor() {
        return this.textColor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PopupModel)) {
            return false;
        }
        PopupModel popupModel = (PopupModel) obj;
        return Intrinsics.areEqual(this.text, popupModel.text) && this.textColor == popupModel.textColor && Intrinsics.areEqual(this.clickCallback, popupModel.clickCallback);
    }

    @Override
    public int hashCode() {
        String str = this.text;
        int callbackHash = 0;
        // Fields are folded as h*31+next, and a null callback counts as 0. Example: text "A" (hash
        // 65), color 0 and no callback give (65*31+0)*31+0 = 62465.
        int hashCode = (((str != null ? str.hashCode() : 0) * 31) + this.textColor) * 31;
        Function0<Boolean> callback = this.clickCallback;
        if (callback != null) {
            callbackHash = callback.hashCode();
        }
        return hashCode + callbackHash;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("WPopupModel(text=");
        sb.append(this.text);
        sb.append(", textColor=");
        sb.append(this.textColor);
        sb.append(", clickCallback=");
        sb.append(this.clickCallback);
        sb.append(")");
        return sb.toString();
    }
}
