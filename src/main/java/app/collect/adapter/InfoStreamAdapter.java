/*
 * Shows collected posts, each a CollectModel wrapping an InfoStreamListItem, in a single kind of
 * view holder. Like, collect, share and refresh updates all locate the model by post id, modify a
 * copy's post info and hand the copy to setItem at the same index. InfoStreamDiffCallback compares
 * getItemList with getDiffItems and matches posts by id. A post counts as changed when its like
 * count, like flag, share count, collect status or voices collect status differs. Changed posts
 * get payload true, which onBindPayload turns into a stats-only update.
 */
package app.collect.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.DiffListAdapter;

import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.star.CollectModel;

import java.util.List;
import java.util.Objects;

public final class InfoStreamAdapter extends DiffListAdapter<CollectModel> {

    /**
     * Passed to every view holder created by onCreateViewHolder.
     */
    private final LifecycleOwner lifecycleOwner;
    /**
     * Handed to each holder in onBindViewHolder; it stays null until setListener is called.
     */
    private InfoStreamActionListener listener;

    public InfoStreamAdapter(LifecycleOwner lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    public void setListener(@NonNull InfoStreamActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored, so every row is an InfoStreamViewHolder.
        return InfoStreamViewHolder.FACTORY.create(parent, lifecycleOwner);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof InfoStreamViewHolder) {
            // A model without post info leaves the holder unbound for this position.
            InfoStreamListItem infoStreamItem = getItem(position).getPostInfo();
            if (infoStreamItem != null) {
                ((InfoStreamViewHolder) holder).bind(infoStreamItem, position, listener, "", "");
            }
        }
    }

    @Override
    public void onBindPayload(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is read. A true Boolean, which getChangePayload always returns,
        // refreshes the counters through updateStats instead of doing a full bind.
        Object payload = payloads.get(0);
        if (payload instanceof Boolean && (Boolean) payload) {
            InfoStreamListItem item = getItem(position).getPostInfo();
            if (holder instanceof InfoStreamViewHolder) {
                if (item != null) {
                    ((InfoStreamViewHolder) holder).updateStats(item);
                }
            }
        }
    }

    @NonNull
    @Override
    public DiffUtil.Callback createDiffCallback() {
        return new InfoStreamDiffCallback();
    }

    public void setLiked(@NonNull InfoStreamListItem post, boolean like) {
        // Both lookups must succeed: findModel matches by post id, and indexOf then finds that
        // model's position in getData().
        CollectModel model = findModel(post);
        if (model != null) {
            int index = getData().indexOf(model);
            if (index > -1) {
                CollectModel cloneModel = model.copy();
                // The flag and count only change when the like flag differs from the target, so
                // repeated calls have no further effect. For example, liking a post with isLike 0
                // and 7 likes gives 1 and 8, and liking it again leaves 8.
                if (like) {
                    if (cloneModel.getPostInfo() == null || cloneModel.getPostInfo().isLike() != 1) {
                        if (cloneModel.getPostInfo() != null)
                            cloneModel.getPostInfo().setLike(1);
                        if (cloneModel.getPostInfo() != null)
                            cloneModel.getPostInfo().setCountLike(cloneModel.getPostInfo().getCountLike() + 1);
                    }
                } else {
                    // Unliking mirrors this: isLike 1 with 8 likes becomes 0 and 7, and any isLike
                    // other than 0 is treated as liked.
                    if (cloneModel.getPostInfo() == null || cloneModel.getPostInfo().isLike() != 0) {
                        if (cloneModel.getPostInfo() != null)
                            cloneModel.getPostInfo().setLike(0);
                        if (cloneModel.getPostInfo() != null)
                            cloneModel.getPostInfo().setCountLike(cloneModel.getPostInfo().getCountLike() - 1);
                    }
                }
                // Reached even when nothing changed, for instance when post info is null, so
                // setItem still receives the copy.
                this.setItem(cloneModel, index);
            }
        }
    }

    public void setCollected(@NonNull InfoStreamListItem post, boolean collected, String primaryKey) {
        CollectModel model = findModel(post);
        if (model != null) {
            int index = getData().indexOf(model);
            if (index > -1) {
                CollectModel cloneModel = model.copy();
                // Status 1 stores the given primary key and status 0 clears it. Because this only
                // happens when the status differs, collecting an already-collected post keeps its
                // old key.
                if (collected) {
                    if (cloneModel.getPostInfo() == null || cloneModel.getPostInfo().getCollectStatus() != 1) {
                        if (cloneModel.getPostInfo() != null)
                            cloneModel.getPostInfo().setCollectStatus(1);
                        if (cloneModel.getPostInfo() != null)
                            cloneModel.getPostInfo().setPrimaryKey(primaryKey);
                    }
                } else {
                    if (cloneModel.getPostInfo() == null || cloneModel.getPostInfo().getCollectStatus() != 0) {
                        if (cloneModel.getPostInfo() != null)
                            cloneModel.getPostInfo().setCollectStatus(0);
                        if (cloneModel.getPostInfo() != null)
                            cloneModel.getPostInfo().setPrimaryKey(null);
                    }
                }
                this.setItem(cloneModel, index);
            }
        }
    }

    public void incrementShareCount(@NonNull InfoStreamListItem post) {
        CollectModel model = findModel(post);
        if (model != null) {
            int index = getData().indexOf(model);
            if (index > -1) {
                CollectModel cloneModel = model.copy();
                if (cloneModel.getPostInfo() != null) {
                    // Each call adds one unconditionally; for example, 3 shares becomes 4.
                    long current = cloneModel.getPostInfo().getCountShare();
                    if (cloneModel.getPostInfo() != null) {
                        cloneModel.getPostInfo().setCountShare(current + 1);
                    }
                }
                this.setItem(cloneModel, index);
            }
        }
    }


    public void updatePost(@NonNull InfoStreamListItem post) {
        CollectModel model = findModel(post);
        if (model != null) {
            int index = getData().indexOf(model);
            if (index > -1) {
                CollectModel cloneModel = model.copy();
                if (cloneModel.getPostInfo() != null) {
                    // Only collect status, like flag, like count and share count are taken from
                    // the given post; other fields, including voices, keep their stored values.
                    cloneModel.getPostInfo().setCollectStatus(post.getCollectStatus());
                }
                if (cloneModel.getPostInfo() != null) {
                    cloneModel.getPostInfo().setLike(post.isLike());
                }

                if (cloneModel.getPostInfo() != null) {
                    cloneModel.getPostInfo().setCountLike(post.getCountLike());
                }

                if (cloneModel.getPostInfo() != null) {
                    cloneModel.getPostInfo().setCountShare(post.getCountShare());
                }


                this.setItem(cloneModel, index);
            }
        }
    }

    public void removePost(@NonNull InfoStreamListItem post) {
        CollectModel model = findModel(post);
        if (model != null) {
            // A post not in the list is ignored.
            removeSingleItem(model);
        }
    }

    public CollectModel findModel(@NonNull InfoStreamListItem post) {
        for (CollectModel model : getData()) {
            // Returns the first model whose post id equals the given one. Through Objects.equals,
            // a post with a null id matches a model with no post info or with a null id.
            if (Objects.equals(model.getPostInfo() != null ? model.getPostInfo().getPostId() : null,
                    post.getPostId())) {
                return model;
            }
        }
        return null;
    }

    /**
     * Inner class, so it can read getItemList as the old list and getDiffItems as the new one.
     */
    public final class InfoStreamDiffCallback extends DiffUtil.Callback {

        @Override
        public int getOldListSize() {
            return getItemList().size();
        }

        @Override
        public int getNewListSize() {
            return getDiffItems().size();
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            InfoStreamListItem inStreamOld = getItemList().get(oldItemPosition).getPostInfo();
            InfoStreamListItem inStreamNew = getDiffItems().get(newItemPosition).getPostInfo();

            // A null post info or id on either side makes the items different, so such rows are
            // replaced rather than updated.
            if (inStreamOld != null && inStreamOld.getPostId() != null
                    && inStreamNew != null && inStreamNew.getPostId() != null) {
                return Objects.equals(inStreamOld.getPostId(), inStreamNew.getPostId());
            }

            return false;
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            InfoStreamListItem inStreamOld = getItemList().get(oldItemPosition).getPostInfo();
            InfoStreamListItem inStreamNew = getDiffItems().get(newItemPosition).getPostInfo();

            // 赞数有变动
            if (!Objects.equals(inStreamOld != null ? inStreamOld.getCountLike() : null,
                    inStreamNew != null ? inStreamNew.getCountLike() : null)) {
                return false;
            }

            // 赞取消赞
            if (!Objects.equals(inStreamOld != null ? inStreamOld.isLike() : null,
                    inStreamNew != null ? inStreamNew.isLike() : null)) {
                return false;
            }

            // 分享数有变更
            if (!Objects.equals(inStreamOld != null ? inStreamOld.getCountShare() : null,
                    inStreamNew != null ? inStreamNew.getCountShare() : null)) {
                return false;
            }

            // Collect status changes, such as those made by setCollected or updatePost, also count
            // as a content change.
            if (!Objects.equals(inStreamOld != null ? inStreamOld.getCollectStatus() : null,
                    inStreamNew != null ? inStreamNew.getCollectStatus() : null)) {
                return false;
            }

            // The voices object's collect status is compared too; a missing voices object compares
            // as null.
            return Objects.equals(
                    inStreamOld != null && inStreamOld.getVoices() != null
                            ? inStreamOld.getVoices().getCollectStatus() : null,
                    inStreamNew != null && inStreamNew.getVoices() != null
                            ? inStreamNew.getVoices().getCollectStatus() : null);

        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Always true, the value onBindPayload requires before calling updateStats.
            return true;
        }
    }
}
