/*
 * Holds one gallery folder entry: a fixed id plus a name, cover path, modified time and item size,
 * all changeable except the id.
 */
package im.priredor.topnews.repository.def;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class CustomGalleryPathBean {

    public final String id;
    public String name;
    public String cover;
    public long modified;
    public int size;

    public CustomGalleryPathBean(String id, String name, String cover, long modified, int size) {
        this.id = id;
        this.name = name;
        this.cover = cover;
        this.modified = modified;
        this.size = size;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getCover() {
        return this.cover;
    }

    public final void setCover(String cover) {
        this.cover = cover;
    }

    public final long getModified() {
        return this.modified;
    }

    public final void setModified(long modified) {
        this.modified = modified;
    }

    public final int getSize() {
        return this.size;
    }

    public final void setSize(int size) {
        this.size = size;
    }

    /**
     * Each set mask bit replaces one argument with its default: 2 clears name, 4 clears cover, 8
     * zeroes modified and 16 zeroes size. No bit touches id, and the marker argument is ignored.
     * Example: mask 6 yields a bean with the given id, null name and null cover, but the given
     * modified and size.
     */
    public CustomGalleryPathBean(String id, String name, String cover, long modified, int size, int mask, DefaultConstructorMarker marker) {
        this(id, (mask & 2) != 0 ? null : name, (mask & 4) != 0 ? null : cover, (mask & 8) != 0 ? 0 : modified, (mask & 16) != 0 ? 0 : size);
    }
}
