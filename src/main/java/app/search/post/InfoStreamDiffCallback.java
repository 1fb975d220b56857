/*
 * Tells DiffUtil how two lists of info-stream posts differ. Rows match by equal item or equal post
 * id. A matched row counts as changed only when its like count, like flag, share count or collect
 * status differs, and every change carries the payload true, which InfoStreamAdapter.onBindPayload
 * uses to call updateStats instead of rebinding.
 */
package app.search.post;

import androidx.recyclerview.widget.DiffUtil;

import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InfoStreamDiffCallback extends DiffUtil.Callback {
    public final List<InfoStreamListItem> oldList;
    public final List<InfoStreamListItem> newList;

    public InfoStreamDiffCallback(List<InfoStreamListItem> oldList, List<InfoStreamListItem> newList) {
        Intrinsics.checkParameterIsNotNull(oldList, "oldList");
        Intrinsics.checkParameterIsNotNull(newList, "newList");
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        InfoStreamListItem oldItem = oldList.get(oldItemPosition);
        InfoStreamListItem newItem = newList.get(newItemPosition);
        // Object equality is tried first; failing that, matching post ids (null-aware) make the
        // rows the same, so an edited copy of a post still matches its earlier row.
        return Intrinsics.areEqual(oldItem, newItem) || Intrinsics.areEqual(oldItem.getPostId(), newItem.getPostId());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        InfoStreamListItem oldItem = oldList.get(oldItemPosition);
        InfoStreamListItem newItem = newList.get(newItemPosition);

        // Other fields, such as primaryKey or images, are not compared, so a change to only those
        // produces no row update.
        if (oldItem.getCountLike() != newItem.getCountLike()) {
            return false;
        }

        if (oldItem.isLike() != newItem.isLike()) {
            return false;
        }

        if (oldItem.getCountShare() != newItem.getCountShare()) {
            return false;
        }

        if (oldItem.getCollectStatus() != newItem.getCollectStatus()) {
            return false;
        }

        return true;
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // DiffUtil asks for a payload only for matched rows whose contents differ; the constant
        // true tells the adapter that a partial bind is enough.
        return true;
    }
}
