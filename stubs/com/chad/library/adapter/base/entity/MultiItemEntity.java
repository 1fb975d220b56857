// Stand-in for BaseRecyclerViewAdapterHelper 2.x (not served by any registry): only what the app calls.
package com.chad.library.adapter.base.entity;

/** A row that tells a multi-type adapter which layout it needs. */
public interface MultiItemEntity {
    int getItemType();
}
