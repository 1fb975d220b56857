/*
 * Lists collected items in a RecyclerView, choosing a video or a non-video view holder from each
 * item's collect type, and tracks a multi-selection. Every state change builds copies of
 * CollectModel entries and hands them to submitData, setItem or removeData. The diff then compares
 * collect type, selected flag and multi-select flag, and a changed item is rebound through
 * onBindPayload. onDataChanged rebuilds selectedItems from the incoming list and reports it to the
 * OnSelectionChangedListener, so the selection comes from flags on the items themselves.
 * enterMultiSelect must run before toggleSelection can change anything, because a copy only flips
 * when multi-select is enabled on the item.
 */
package app.collect.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import app.crop.BaseFragment;
import app.crop.DiffListAdapter;

import app.result.CommonUtilKt;

import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.star.CollectModel;
import im.priredor.topnews.repository.def.star.ImageInfo;
import im.priredor.topnews.repository.def.star.OtsInfo;
import im.priredor.topnews.repository.def.star.ResourceType;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 收藏页面的Adapter。
 * <p>
 * {@link #enterMultiSelect()}之后，可以通过{@link #getSelectedItems()}获得所有已选中的项目。
 */
public final class CollectAdapter extends DiffListAdapter<CollectModel> {

    /**
     * Rebuilt from scratch in onDataChanged. The same list instance is returned by
     * getSelectedItems and passed to the listener, so anyone holding it sees it cleared and
     * refilled on the next change.
     */
    private final List<CollectModel> selectedItems = new ArrayList<>();
    /**
     * Passed to every view holder created here and exposed through getLifecycleOwner.
     */
    private final BaseFragment lifecycleOwner;
    /**
     * Optional; when null, onDataChanged still rebuilds the selection but reports it to no one.
     */
    private OnSelectionChangedListener listener;
    /**
     * Cap checked in toggleSelection: only an attempt to select a further item is refused, and
     * deselecting is never blocked.
     */
    private static final int MAX_SELECTION = 50;

    public CollectAdapter(@NonNull BaseFragment lifecycleOwner) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * 查找图片对应的收藏项。
     *
     * @param item 需要被查找的图片。
     * @return 如果未找到，返回null。
     */
    public CollectModel findModelByImage(ImageItem item) {
        // Linear scan that returns the first model whose image info passes ImageItem.isSameTo; a
        // model with no image info never matches.
        for (CollectModel model : getData()) {
            ImageInfo imgInfo = model.getImgInfo();
            if (imgInfo != null && item.isSameTo(imgInfo)) {
                return model;
            }
        }
        return null;
    }

    /**
     * 进入多选模式。
     */
    public void enterMultiSelect() {
        // Every item is copied with multi-select on and selection cleared, so entering the mode
        // never carries over an earlier selection; the copies go to submitData as a whole new
        // list.
        List<CollectModel> newData = new ArrayList<>();
        for (CollectModel data : getData()) {
            CollectModel cloneData = data.copy();
            cloneData.setMultiSelectEnabled(true);
            cloneData.setSelected(false);
            newData.add(cloneData);
        }
        submitData(newData);
    }

    /**
     * 退出多选模式。
     */
    public void exitMultiSelect() {
        // Same rebuild as enterMultiSelect but with multi-select off; clearing selected as well
        // keeps the diff from reporting any item as still selected.
        List<CollectModel> newData = new ArrayList<>();
        for (CollectModel data : getData()) {
            CollectModel cloneData = data.copy();
            cloneData.setMultiSelectEnabled(false);
            cloneData.setSelected(false);
            newData.add(cloneData);
        }
        submitData(newData);
    }

    /**
     * 切换{@code CollectModel}的选中状态。
     *
     * @param item 被切换的对象。
     */
    public void toggleSelection(@NonNull CollectModel item) {
        // Items are located by OTS primary key, so a copy of a shown item still resolves to its
        // position; an item not in the list is ignored.
        int index = indexOfItem(item);
        if (index == -1) {
            return;
        }

        // With 50 items already selected, trying to select a 51st shows a toast and stops, while
        // tapping one of the 50 selected items falls through and deselects it.
        if (selectedItems.size() >= MAX_SELECTION && !item.getSelected()) {
            CommonUtilKt.showToast("每次选中50条内容");
            return;
        }

        // The copy is modified, not the stored item; if multi-select is off, the copy goes to
        // setItem unchanged.
        CollectModel cloneItem = item.copy();
        if (item.getMultiSelectEnabled()) {
            cloneItem.setSelected(!item.getSelected());
        }
        setItem(cloneItem, index);
    }

    /**
     * 移除与给定图片对应的项目。
     *
     * @param images 已被删除的图片。
     */
    public void selectRemovedItems(@NonNull List<? extends ImageItem> images) {
        // Each deleted image is mapped to its model and images with no model are skipped;
        // removeData is only called when at least one model was found.
        List<CollectModel> removedItems = new ArrayList<>();
        for (ImageItem image : images) {
            CollectModel model = findModelByImage(image);
            if (model != null) {
                removedItems.add(model);
            }
        }
        if (!removedItems.isEmpty()) {
            removeData(removedItems);
        }
    }

    /**
     * 获取所有的选中项。
     */
    @NonNull
    public List<CollectModel> getSelectedItems() {
        // Not a copy: this is the list that onDataChanged clears and refills.
        return selectedItems;
    }

    @Override
    public int getItemViewType(int position) {
        // A null collect type maps to UNKNOWN; any other string is resolved through
        // ResourceType.Companion.getType, and the resulting value picks the holder in
        // onCreateViewHolder.
        String type = getItem(position).getCollectType();
        if (type == null) {
            return ResourceType.UNKNOWN.getValue();
        }
        return ResourceType.Companion.getType(type).getValue();
    }

    @Override
    public void onDataChanged(@NonNull List<? extends CollectModel> list) {
        // Selection is recomputed from the flags on the new items rather than tracked per tap; for
        // example, a list with items 2 and 5 marked selected yields a two-entry selection.
        selectedItems.clear();
        for (CollectModel model : list) {
            if (model.getSelected()) {
                selectedItems.add(model);
            }
        }

        // 回调外面有多选状态被改变了
        if (listener != null) {
            listener.onSelectionChanged(selectedItems);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the VIDEO type gets CollectViewHolder; UNKNOWN and every other type fall to
        // CollectItemViewHolder.
        if (viewType == ResourceType.VIDEO.getValue()) {
            return CollectViewHolder.Companion.create(parent,
                    lifecycleOwner);
        } else {
            return CollectItemViewHolder.Companion.create(parent,
                    lifecycleOwner);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        CollectModel collectModel = getItem(position);
        // The two instanceof checks run independently, and a holder of neither class is left
        // unbound.
        if (holder instanceof CollectViewHolder) {
            ((CollectViewHolder) holder).bind(collectModel, this);
        }

        if (holder instanceof CollectItemViewHolder) {
            ((CollectItemViewHolder) holder).bind(collectModel, this);
        }
    }

    @Override
    public void onBindPayload(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
        // Only the first payload is read. The diff callback's getChangePayload always supplies
        // true, so a changed item takes this partial-update path.
        Object payload = payloads.get(0);
        if (payload instanceof Boolean && (Boolean) payload) {
            CollectModel item = getItem(position);
            // Image holders refresh only their multi-select state, and only when the item has
            // image info; video holders receive the whole model, and only when it has video info.
            if (holder instanceof CollectItemViewHolder) {
                if (item.getImgInfo() != null) {
                    ((CollectItemViewHolder) holder).bindMultiSelect(item);
                }
            }
            if (holder instanceof CollectViewHolder) {
                if (item.getVideoInfo() != null) {
                    ((CollectViewHolder) holder).updateModel(item);
                }
            }
        }
    }

    @NonNull
    @Override
    public DiffUtil.Callback createDiffCallback() {
        // The current data is the old list and getDiffItems is the new one.
        return new CollectDiffCallback(getData(), getDiffItems());
    }

    /**
     * 查找下标位置。
     *
     * @param item 需要被查找的项目。
     * @return 如果未找到，返回-1，否则返回实际的下标位置。
     */
    public int indexOfItem(@NonNull CollectModel item) {
        List<CollectModel> list = getData();
        int index = -1;
        // Scanning continues after a match, so the last item with the same primary key wins. An
        // item with a null key, including one with no OtsInfo, only matches itself.
        for (int i = 0; i < list.size(); i++) {
            CollectModel it = list.get(i);
            OtsInfo itOtsInfo = it.getOtsInfo();
            String otsPrimaryKey = itOtsInfo != null ? itOtsInfo.getPrimaryKey() : null;
            OtsInfo otsInfo = item.getOtsInfo();
            String primaryKey = otsInfo != null ? otsInfo.getPrimaryKey() : null;
            if (primaryKey == null ? it == item : TextUtils.equals(otsPrimaryKey, primaryKey)) {
                index = i;
            }
        }
        return index;
    }

    /**
     * Replaces any earlier listener, since only one is held.
     */
    public void setListener(@NotNull OnSelectionChangedListener listener) {
        this.listener = listener;
    }

    public interface OnSelectionChangedListener {
        void onSelectionChanged(@NotNull List<CollectModel> selection);
    }

    public BaseFragment getLifecycleOwner() {
        return lifecycleOwner;
    }

    /**
     * Matches items by OTS primary key and treats an item as unchanged unless its collect type,
     * selected flag or multi-select flag differs.
     */
    public static final class CollectDiffCallback extends DiffUtil.Callback {
        private final List<CollectModel> oldList;
        private final List<CollectModel> newList;

        public CollectDiffCallback(
                List<CollectModel> oldList, List<CollectModel> newList) {
            this.oldList = oldList;
            this.newList = newList;
        }

        @Override
        public int getOldListSize() {
            // A null list counts as empty.
            return oldList != null ? oldList.size() : 0;
        }

        @Override
        public int getNewListSize() {
            return newList != null ? newList.size() : 0;
        }

        @Override
        public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
            // Items lacking OtsInfo on either side are never the same, so the diff handles them as
            // a removal plus an insertion; two null primary keys do count as equal through
            // TextUtils.equals.
            return oldList != null && oldList.get(oldItemPosition) != null
                    && oldList.get(oldItemPosition).getOtsInfo() != null
                    && newList != null && newList.get(newItemPosition) != null
                    && newList.get(newItemPosition).getOtsInfo() != null
                    && TextUtils.equals(oldList.get(oldItemPosition).getOtsInfo().getPrimaryKey(),
                    newList.get(newItemPosition).getOtsInfo().getPrimaryKey());
        }

        @Override
        public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
            CollectModel oldModel = oldList != null ? oldList.get(oldItemPosition) : null;
            CollectModel newModel = newList != null ? newList.get(newItemPosition) : null;

            // Only these three fields are compared, so an item that differs only in other fields
            // is reported as unchanged and is not rebound.
            if (!Objects.equals(oldModel != null ? oldModel.getCollectType() : null,
                    newModel != null ? newModel.getCollectType() : null)) {
                return false;
            }

            if (!Objects.equals(oldModel != null ? oldModel.getSelected() : null,
                    newModel != null ? newModel.getSelected() : null)) {
                return false;
            }

            return Objects.equals(oldModel != null ? oldModel.getMultiSelectEnabled() : null,
                    newModel != null ? newModel.getMultiSelectEnabled() : null);
        }

        @Override
        public Object getChangePayload(int oldItemPosition, int newItemPosition) {
            // Always true, which is the value onBindPayload checks for before doing its partial
            // update.
            return true;
        }
    }
}
