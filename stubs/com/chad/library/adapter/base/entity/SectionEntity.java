// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): only what the app calls.
package com.chad.library.adapter.base.entity;

/** A row of a sectioned list: either a header with a title or an item holding t. */
public abstract class SectionEntity<T> {
    public boolean isHeader;
    public T t;
    public String header;

    public SectionEntity(boolean isHeader, String header) {
        this.isHeader = isHeader;
        this.header = header;
    }

    public SectionEntity(T t) {
        this.isHeader = false;
        this.t = t;
    }
}
