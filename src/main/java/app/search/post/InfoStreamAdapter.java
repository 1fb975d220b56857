/*
 * Shows info-stream posts in a RecyclerView and keeps their like, share and collect state current.
 * Each update method finds the row by post id through indexOfPost, edits the object returned by
 * copy() on the stored item and hands it to setItem. InfoStreamDiffCallback compares the four
 * counters and flags, and its Boolean true payload reaches onBindPayload, which calls updateStats
 * instead of a full bind. Full binds pass the current listener, refer and keyword to
 * InfoStreamViewHolder, so listener and keyword should be set before rows are bound.
 */
package app.search.post;

import android.view.ViewGroup;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.DiffListAdapter;
import app.collect.adapter.InfoStreamActionListener;
import app.collect.adapter.InfoStreamViewHolder;

import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class InfoStreamAdapter extends DiffListAdapter<InfoStreamListItem> {
    public final LifecycleOwner lifecycleOwner;

    /**
     * Stays null until setListener is called; onBindViewHolder passes it on as it is.
     */
    public InfoStreamActionListener listener;

    public final String refer;

    /**
     * Read at each full bind, so a change through setKeyword reaches only rows bound afterwards.
     */
    public String keyword;

    public InfoStreamAdapter(LifecycleOwner lifecycleOwner, String refer, String kw) {
        super();
        Intrinsics.checkParameterIsNotNull(lifecycleOwner, "lifecycleOwner");
        Intrinsics.checkParameterIsNotNull(refer, "refer");
        Intrinsics.checkParameterIsNotNull(kw, "kw");
        this.lifecycleOwner = lifecycleOwner;
        this.refer = refer;
        this.keyword = kw;
    }

    public final void setListener(InfoStreamActionListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    public final void setKeyword(String str) {
        Intrinsics.checkParameterIsNotNull(str, "<set-?>");
        this.keyword = str;
    }

    public final void removeItem(InfoStreamListItem post) {
        Intrinsics.checkParameterIsNotNull(post, "post");

        // Does nothing when no row has this post id; otherwise the stored item at that index, not
        // the argument, is removed.
        int index = indexOfPost(post);

        if (index > -1) {
            removeSingleItem(getItem(index));
        }
    }

    public final void updateCounts(InfoStreamListItem post) {
        Intrinsics.checkParameterIsNotNull(post, "post");

        int index = indexOfPost(post);

        if (index > -1) {
            // Takes four values from the given post onto the copy of the stored one, so the row
            // keeps its other fields while its like flag, like count, share count and collect
            // status follow the argument.
            InfoStreamListItem newPost = getItem(index).copy();
            newPost.setCollectStatus(post.getCollectStatus());
            newPost.setLike(post.isLike());
            newPost.setCountLike(post.getCountLike());
            newPost.setCountShare(post.getCountShare());
            setItem(newPost, index);
        }
    }

    public final void incrementShare(InfoStreamListItem post) {
        Intrinsics.checkParameterIsNotNull(post, "post");

        int index = indexOfPost(post);

        if (index > -1) {
            InfoStreamListItem target = getItem(index);

            InfoStreamListItem newPost = target.copy();
            // Adds one to the stored share count and ignores the count carried by the argument;
            // for example, 7 becomes 8.
            newPost.setCountShare(newPost.getCountShare() + 1);
            setItem(newPost, index);
        }
    }

    public final void setLike(InfoStreamListItem post, boolean isLike) {
        Intrinsics.checkParameterIsNotNull(post, "post");

        int index = indexOfPost(post);

        if (index > -1) {
            InfoStreamListItem target = getItem(index);
            InfoStreamListItem newPost = target.copy();

            // The like count changes only when the flag actually flips, so repeated calls do not
            // drift. For example, like 0 with count 5 and isLike true gives like 1 and count 6,
            // and a second call leaves 1 and 6.
            if (isLike) {
                if (newPost.isLike() != 1) {
                    newPost.setLike(1);
                    newPost.setCountLike(newPost.getCountLike() + 1);
                }
            } else {
                if (newPost.isLike() != 0) {
                    newPost.setLike(0);
                    newPost.setCountLike(newPost.getCountLike() - 1);
                }
            }

            // Set even when no field changed, in which case all four fields InfoStreamDiffCallback
            // compares are equal.
            setItem(newPost, index);
        }
    }

    public final void setCollectStatus(InfoStreamListItem post, boolean collected, String primaryKey) {
        Intrinsics.checkParameterIsNotNull(post, "post");

        int index = indexOfPost(post);

        if (index > -1) {
            InfoStreamListItem target = getItem(index);
            InfoStreamListItem newPost = target.copy();

            // Collecting stores the given primaryKey and uncollecting clears it to null. Both
            // happen only on a real status change, so an already collected post keeps its earlier
            // key.
            if (collected) {
                if (newPost.getCollectStatus() != 1) {
                    newPost.setCollectStatus(1);
                    newPost.setPrimaryKey(primaryKey);
                }
            } else {
                if (newPost.getCollectStatus() != 0) {
                    newPost.setCollectStatus(0);
                    newPost.setPrimaryKey(null);
                }
            }

            setItem(newPost, index);
        }
    }

    // Returns the index of the last item with the same post id, or -1.
    public final int indexOfPost(InfoStreamListItem item) {
        // The scan does not stop at a match, so for post ids a, b, a a search for a returns 2.
        int index = -1;

        int i = 0;
        for (Object element : getData()) {
            if (i < 0) {
                // Guards the running counter against wrapping past Integer.MAX_VALUE.
                CollectionsKt.throwIndexOverflow();
            }
            // Ids are compared with null-aware equality, so two items whose post ids are both null
            // match.
            if (Intrinsics.areEqual(((InfoStreamListItem) element).getPostId(), item.getPostId())) {
                index = i;
            }

            i++;
        }

        return index;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkParameterIsNotNull(parent, "parent");

        // Every row uses the same holder type whatever the viewType, and each holder is given
        // lifecycleOwner.
        return InfoStreamViewHolder.FACTORY.create(parent, lifecycleOwner);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");

        InfoStreamListItem item = getItem(position);

        // Holders of any other type are left unbound.
        if (holder instanceof InfoStreamViewHolder) {
            ((InfoStreamViewHolder) holder).bind(item, position, listener, refer, keyword);
        }
    }

    @Override
    public void onBindPayload(RecyclerView.ViewHolder holder, int position,
                              List<Object> payloads) {
        Intrinsics.checkParameterIsNotNull(holder, "holder");
        Intrinsics.checkParameterIsNotNull(payloads, "payloads");

        // Expects at least one payload and looks only at the first.
        Object o = payloads.get(0);

        // Only the Boolean true payload from InfoStreamDiffCallback.getChangePayload triggers
        // updateStats; any other payload leaves the row as it was.
        if (o instanceof Boolean && (Boolean) o && holder instanceof InfoStreamViewHolder) {
            InfoStreamListItem item = getItem(position);
            ((InfoStreamViewHolder) holder).updateStats(item);
        }
    }

    @Override
    public DiffUtil.Callback createDiffCallback() {
        // Passes getData() as the old list and getDiffItems() as the new one.
        return new InfoStreamDiffCallback(getData(), getDiffItems());
    }
}
