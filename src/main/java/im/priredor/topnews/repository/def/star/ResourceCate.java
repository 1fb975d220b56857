/*
 * One selectable category with a display name, a type key and a mutable selected flag. Its type
 * questions are answered by ResourceType.
 */
package im.priredor.topnews.repository.def.star;

import kotlin.jvm.internal.Intrinsics;

public final class ResourceCate {
    public final String name;
    public boolean selected;
    public final String type;

    public ResourceCate(String name, String type, boolean selected) {
        Intrinsics.checkParameterIsNotNull(name, "name");
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.name = name;
        this.type = type;
        this.selected = selected;
    }

    public final String getName() {
        return this.name;
    }

    public final boolean getSelected() {
        return this.selected;
    }

    public final String getType() {
        return this.type;
    }

    /**
     * Resolves the key through ResourceType.Companion.getType(String) on every call. An unmatched
     * key such as "abc" yields UNKNOWN, so this returns 100 and isImage returns false.
     */
    public final int getTypeValue() {
        return ResourceType.Companion.getType(this.type).getValue();
    }

    public final boolean isImage() {
        return ResourceType.Companion.getType(this.type).isImage();
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }
}
