/*
 * Binds information-stream items to InfoStreamViewHolder rows in a paging list and refreshes one
 * row's counters in place. A full bind goes through bindItem with the click listener held at that
 * moment. updateItem copies new stats into the stored item and notifies with that item as a
 * payload, so onBindViewHolder sends the change to bindPayloads and updateStats instead of a full
 * rebind.
 */
package app.topic.adapter;

import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import app.collect.adapter.InfoStreamActionListener;
import app.collect.adapter.InfoStreamViewHolder;
import app.crop.PagingAdapter;

import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

import java.util.List;

/**
 * @Package: app.topic.adapter
 * @ClassName: InfoStreamAdapter
 * @Description: 资讯流 Adapter
 */
public final class InfoStreamAdapter extends PagingAdapter<RecyclerView.ViewHolder, InfoStreamListItem> {

    public final LifecycleOwner lifecycleOwner;
    public InfoStreamActionListener clickListener;

    public InfoStreamAdapter(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public final void setListener(InfoStreamActionListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same holder kind; viewType is not read.
        return InfoStreamViewHolder.FACTORY.create(parent, lifecycleOwner);
    }

    @Override
    public void bindItem(RecyclerView.ViewHolder holder, InfoStreamListItem item, int position) {
        if (holder instanceof InfoStreamViewHolder) {
            // Null items are skipped, which leaves the recycled holder showing whatever it was
            // last bound to.
            if (item != null) {
                ((InfoStreamViewHolder) holder).bind(item, position, clickListener, "", "");
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
        } else {
            // A non-empty payload list means a partial update, as sent by updateItem.
            bindPayloads(holder, payloads);
        }
    }

    public final void bindPayloads(RecyclerView.ViewHolder holder, List<Object> payloads) {
        // Only the first payload is read; if RecyclerView merged several payloads, the rest are
        // ignored.
        Object obj = payloads.get(0);
        if (obj instanceof InfoStreamListItem && holder instanceof InfoStreamViewHolder) {
            ((InfoStreamViewHolder) holder).updateStats((InfoStreamListItem) obj);
        }
    }

    public final void updateItem(InfoStreamListItem updatedItem) {
        List<InfoStreamListItem> oldItems = getItems();
        if (oldItems != null) {
            // The lookup relies on the item's equals, so updatedItem can be a different instance
            // that describes the same entry.
            int position = oldItems.indexOf(updatedItem);
            int realSize = oldItems.size();
            if (position >= 0 && realSize > position) {
                InfoStreamListItem oldItem = oldItems.get(position);
                oldItem.setCountLike(updatedItem.getCountLike());
                oldItem.setLike(updatedItem.isLike());
                oldItem.setCountShare(updatedItem.getCountShare());
                oldItem.setCollectStatus(updatedItem.getCollectStatus());
                oldItem.setPrimaryKey(updatedItem.getPrimaryKey());

                // notify update item
                int payloadPosition = oldItems.indexOf(oldItem);
                // Passing the stored item as the payload makes onBindViewHolder take the
                // bindPayloads path rather than a full bind.
                notifyItemChanged(payloadPosition, oldItem);
            }
        }
    }
}
