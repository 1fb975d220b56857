/*
 * Shows photo groups in a sectioned grid, each group drawn as a header row followed by one cell
 * per bean. It keeps an ordered list of chosen beans, and each bean's index in that list plus one
 * is drawn in its cell's check badge. Toggling a cell updates the list, then asks for payload-only
 * redraws so the payload bindItem repaints just the badges. setSelectedBeans and setGroups both
 * run refreshStickerGroup, which keeps a sticker group of selected beans with source 1.
 * SectionAdapter caches the row count, so data changes here end with a notify call that rebuilds
 * its position tables.
 */
package app.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.netease.nim.uikit.R;

import h.a.b.i.callbacks.ParamAction;

import app.common.AppInfo2;
import app.common.AppUtils;

import im.priredor.topnews.repository.def.CustomGalleryBean;
import im.priredor.topnews.repository.def.CustomGalleryGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class GalleryAdapter2 extends
        SectionAdapter<GalleryAdapter2.GroupViewHolder, GalleryAdapter2.ItemViewHolder, GalleryAdapter2.FooterViewHolder> {
    /**
     * Sections in display order, indexed by section in the bind and position helpers;
     * refreshStickerGroup inserts into and removes from this list, so it must be mutable.
     */
    public List<CustomGalleryGroup> groups;
    /**
     * Beans shown in the sticker group; setSelectedBeans replaces this list rather than editing
     * it.
     */
    public ArrayList<CustomGalleryBean> stickerBeans;
    /**
     * Checked in toggleSelection before adding, and used to cut down the input in
     * setSelectedBeans.
     */
    public int maxSelectCount = 9;// 选择个数
    /**
     * Order matters: a bean's index here plus one is the number on its badge. Lookups use indexOf
     * and contains, so matching follows CustomGalleryBean.equals.
     */
    private ArrayList<CustomGalleryBean> selectedBeans = new ArrayList<>();
    public Context context;
    public View.OnClickListener clickListener;
    /**
     * Invoked with the selection count after each cell tap and on each setSelectedBeans call.
     */
    public ParamAction<Integer> selectionListener;


    public GalleryAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public void bindHeader(GroupViewHolder holder, int section) {
        if (holder == null) {
            return;
        }
        // The section index comes from the base class tables, so it is in range for groups as long
        // as they were rebuilt after the last change.
        CustomGalleryGroup group = groups.get(section);
        if (group != null) {
            holder.icon.setImageResource(group.icon);
            holder.title.setText(group.title);
        }
    }

    /**
     * Full bind of one cell: thumbnail, type icon, badge and both click listeners; the payload
     * overload below repaints only the badge.
     */
    @Override
    public void bindItem(ItemViewHolder holder, final int section, final int position) {
        if (holder == null || groups == null) {
            return;
        }

        CustomGalleryGroup group = groups.get(section);
        if (group == null || group.galleries == null || group.galleries.size() == 0) {
            return;
        }

        final CustomGalleryBean bean = group.galleries.get(position);
        holder.typeIcon.setVisibility(bean.showType == 1 ? View.VISIBLE : View.GONE);
        // TextUtils.isEmpty is true for null as well as an empty string, so a missing thumbnail
        // falls back to the sdcard path.
        String path = TextUtils.isEmpty(bean.thumbPath) ? bean.sdcardPath : bean.thumbPath;

        RequestBuilder<Bitmap> request = Glide.with(holder.thumbnail.getContext()).asBitmap();
        request.load(path);
        request.apply(AppInfo2.getRequestOptions()).into(holder.thumbnail);

        holder.checkBadge.setVisibility(View.VISIBLE);

        // -1 means not selected; otherwise the badge shows d + 1. Example: selection [A, B],
        // binding B gives d = 1 and badge "2".
        int d = -1;
        try {
            if (selectedBeans != null) {
                d = selectedBeans.indexOf(bean);
            }
        } catch (Exception e) {
        }
        holder.checkBadge.setSelected(d >= 0);
        holder.checkBadge.setText(d >= 0 ? String.valueOf(d + 1) : "");

        // Set on every full bind, so the captured bean is the one now shown; payload binds keep
        // the listener set earlier for the same bean.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleSelection(bean, holder);
                if (selectionListener != null) {
                    // Runs after toggleSelection even when it refused the tap for size or cap, in
                    // which case the unchanged count is reported.
                    selectionListener.invoke(getSelectedCount());
                }
            }
        });

        holder.typeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Adds or removes bean, refusing an addition over the size limit or once maxSelectCount beans
     * are chosen, then schedules badge redraws.
     */
    public final void toggleSelection(final CustomGalleryBean bean, final ItemViewHolder holder) {
        if (bean == null || holder == null) {
            return;
        }
        // Files over 20 * 1024 * 1024 = 20971520 bytes are refused. The check is skipped for an
        // already selected bean, so it can still be deselected.
        if (bean.size > 20 * 1024 * 1024 && (selectedBeans == null || !selectedBeans.contains(bean))) {
            Toast.makeText(context, context.getResources().getString(R.string.image_size_more_than_20mb), Toast.LENGTH_SHORT).show();
            return;
        }
        int index = -1;
        try {
            if (selectedBeans != null) {
                index = selectedBeans.indexOf(bean); //  第一个找的, 不是所有找
            }
        } catch (Exception e) {
        }

        if (index > -1) {
            selectedBeans.remove(bean); // 移除
            // The removed bean is no longer in selectedBeans, so it is refreshed here on its own;
            // the loop below reaches only beans still selected.
            refreshItem(bean, true);
        } else { // 数量检测
            if (getSelectedCount() >= maxSelectCount) {
                Toast.makeText(context, String.format(AppUtils.getAppContext().getString(R.string.max_select_tip), maxSelectCount), Toast.LENGTH_SHORT).show();
                return;
            }
            selectedBeans.add(bean); // 选择相册里面的图片
        }


        // Removing shifts later indices down, so every remaining badge is redrawn. Example:
        // selection [A, B, C], tapping B leaves [A, C] and C's badge changes from 3 to 2. Each
        // refreshItem call covers every group that holds the bean.
        for (CustomGalleryBean item : selectedBeans) {
            refreshItem(item, true);
        }
    }

    /**
     * A Boolean true payload, as sent by refreshItem in safe mode, repaints only the check badge
     * and leaves the thumbnail alone; any other payload falls through the base class to the full
     * bind.
     */
    @Override
    public void bindItem(ItemViewHolder holder, int section, int position, List<Object> payloads) {
        if (payloads != null && !payloads.isEmpty()) {
            if (payloads.get(0) instanceof Boolean) {
                boolean b = (boolean) payloads.get(0);
                if (b) {
                    // section and position come from the base class tables, rebuilt by the
                    // observer when the change was notified.
                    CustomGalleryBean bean = groups.get(section).galleries.get(position);
                    holder.checkBadge.setVisibility(View.VISIBLE);

                    int d = -1;
                    try {
                        if (selectedBeans != null) {
                            d = selectedBeans.indexOf(bean);
                        }
                    } catch (Exception e) {
                    }
                    holder.checkBadge.setSelected(d >= 0);
                    holder.checkBadge.setText(d >= 0 ? String.valueOf(d + 1) : "");
                    return;
                }
            }
        }
        super.bindItem(holder, section, position, payloads);
    }

    /**
     * Redraws every place the bean stands, in the sticker group as well as in its album.
     */
    public void refreshItem(CustomGalleryBean bean, boolean safeMode) {
        // position holds the adapter index of each section's header, and + 1 skips the header.
        // Example: sections of 3 and 5 cells, no footers, bean at index 2 of the second: position
        // becomes 0 + 1 + 3 = 4 and the notified row is 4 + 1 + 2 = 7.
        int position = 0;
        for (int i = 0; i < groups.size(); i++) {
            int index = groups.get(i).galleries.indexOf(bean);
            if (index > -1) {
                // Safe mode sends a true payload, routing to the badge-only bind; otherwise the
                // whole cell is rebound and its thumbnail requested again.
                if (safeMode) {
                    notifyItemChanged(position + 1 + index, true);
                } else {
                    notifyItemChanged(position + 1 + index);
                }
            }
            position += 1 + getSectionItemCount(i) + (hasFooter(i) ? 1 : 0);
        }
    }

    /**
     * Same walk as refreshItem, but returns the adapter position in the first section holding the
     * bean, or -1 when none does.
     */
    public int positionOf(CustomGalleryBean bean) {
        int position = 0;
        for (int i = 0; i < groups.size(); i++) {
            int index = groups.get(i).galleries.indexOf(bean);
            if (index > -1) {
                return position + 1 + index;
            }
            position += 1 + getSectionItemCount(i) + (hasFooter(i) ? 1 : 0);
        }
        return -1;
    }

    /**
     * Builds a new list, leaving the given one as it is; null gives null, and an input with no
     * source 1 beans gives an empty list.
     */
    public final ArrayList<CustomGalleryBean> filterLocalImages(ArrayList<CustomGalleryBean> list) {
        if (list == null) {
            return null;
        }
        ArrayList<CustomGalleryBean> temp = new ArrayList<>();
        for (CustomGalleryBean bean : list) {
            if (bean.source == 1) {
                temp.add(bean); // 只保留 source 为 1 的项
            }
        }
        return temp;
    }

    /**
     * Replaces the selection, rebuilds the sticker group from it, then redraws every row.
     */
    public void setSelectedBeans(ArrayList<CustomGalleryBean> selectedBeans) {
        // The listener gets the incoming size capped at maxSelectCount.
        if (selectionListener != null) {
            selectionListener.invoke(selectedBeans == null ? 0 : Math.min(selectedBeans.size(), maxSelectCount));
        }
        // Null or empty input clears the existing list in place, drops the sticker beans and redraws.
        if (selectedBeans == null || selectedBeans.isEmpty()) {
            if (this.selectedBeans != null) {
                this.selectedBeans.clear();
            }
            this.stickerBeans = new ArrayList<>();
            refreshStickerGroup();
            notifyDataSetChanged();
            return;
        }
        // Over the cap, the first maxSelectCount beans are copied into a new list; otherwise the
        // given list object itself is kept, so later toggles and onDetachedFromRecyclerView change
        // the caller's list too. Example: cap 9 and 12 beans in gives 9 selected.
        if (selectedBeans.size() > maxSelectCount) {
            this.selectedBeans = new ArrayList<>();
            this.selectedBeans.addAll(selectedBeans.subList(0, maxSelectCount));
        } else {
            this.selectedBeans = selectedBeans;
        }
        // Filters the whole incoming list, so after truncation the sticker group can hold beans
        // past the first maxSelectCount.
        this.stickerBeans = filterLocalImages(selectedBeans);
        refreshStickerGroup();
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy; changes to it show on the badges after the next redraw.
     */
    public ArrayList<CustomGalleryBean> getSelectedBeans() {
        return selectedBeans;
    }

    public int getSelectedCount() {
        return selectedBeans == null ? 0 : selectedBeans.size();
    }

    /**
     * Sends no notify; the base class count stays stale until a notify call or an attach rebuilds
     * it.
     */
    public void setGroups(List<CustomGalleryGroup> groups) {
        this.groups = groups;
        refreshStickerGroup();
    }

    /**
     * Creates a sticker group at the front when none exists, or sets stickerBeans as the galleries
     * of the first existing one. When stickerBeans is null or empty, every sticker group is
     * removed instead.
     */
    public final void refreshStickerGroup() {
        if (groups == null) {
            return;
        }

        // Index of the first sticker group, or -1.
        int sticker = -1;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).type == CustomGalleryGroup.GROUP_TYPE_STICKER) {
                sticker = i;
                break;
            }
        }

        // A new sticker group is built from stickerBeans and inserted as section 0, moving every
        // other section down one; if initCustomGalleryGroup returns null, nothing is added.
        if (sticker == -1) {
            CustomGalleryGroup group = CustomGalleryGroup.initCustomGalleryGroup(CustomGalleryGroup.GROUP_TYPE_STICKER, stickerBeans);
            if (group != null) {
                groups.add(0, group);
            }
        } else {
            if (stickerBeans != null && !stickerBeans.isEmpty()) {
                if (groups.get(sticker).galleries == null) {
                    groups.get(sticker).galleries = stickerBeans;
                } else {
                    groups.get(sticker).galleries = stickerBeans;
                }
            } else {
                // Removal goes through the Iterator because removing from a list such as ArrayList
                // while a for-each loop walks it throws ConcurrentModificationException.
                for (Iterator<CustomGalleryGroup> iterator = groups.iterator(); iterator.hasNext(); ) {
                    if (iterator.next().type == CustomGalleryGroup.GROUP_TYPE_STICKER) {
                        iterator.remove();
                    }
                }
            }
        }

        Iterator<CustomGalleryGroup> iterator = groups.iterator();
        while (iterator.hasNext() && iterator.next().type != CustomGalleryGroup.GROUP_TYPE_STICKER) {
        }
    }

    /**
     * Looks only at section 0; with a sticker group in front, this reports on that group rather
     * than the album.
     */
    public boolean isEmpty() {
        return groups == null || groups.size() == 0 || groups.get(0).galleries == null
                || groups.get(0).galleries.size() == 0;
    }

    /**
     * Keeps the first cell of each non-empty album group, the camera bean that buildGalleryList
     * puts there, and puts list after it. With no groups, a one-album list goes through setGroups,
     * which may also add a sticker group in front.
     */
    public void updateAlbumGallery(List<CustomGalleryBean> list) {
        if (AppUtils.isListEmpty(list)) {
            return;
        }

        if (groups == null) {
            CustomGalleryGroup albumGroup = new CustomGalleryGroup();
            albumGroup.icon = R.drawable.ic_group_type_album;
            albumGroup.title = R.string.screenshot_thumbnail_tip;
            albumGroup.type = CustomGalleryGroup.GROUP_TYPE_ALBUM;
            albumGroup.galleries = buildGalleryList(list);
            ArrayList<CustomGalleryGroup> temp = new ArrayList<>();
            temp.add(albumGroup);
            setGroups(temp);
        } else {
            boolean isAlbumGrouExisted = false;
            for (CustomGalleryGroup group : groups) {
                // Album groups with empty galleries are skipped, so if no album group has cells a
                // new one is appended even when an empty one exists.
                if (group.type == CustomGalleryGroup.GROUP_TYPE_ALBUM && !group.galleries.isEmpty()) {
                    CustomGalleryBean cameraBean = group.galleries.get(0);
                    group.galleries.clear();
                    group.galleries.add(cameraBean);
                    group.galleries.addAll(list);
                    isAlbumGrouExisted = true;
                }
            }
            if (!isAlbumGrouExisted) {
                CustomGalleryGroup albumGroup = new CustomGalleryGroup();
                albumGroup.icon = R.drawable.ic_group_type_album;
                albumGroup.title = R.string.screenshot_thumbnail_tip;
                albumGroup.type = CustomGalleryGroup.GROUP_TYPE_ALBUM;
                albumGroup.galleries = buildGalleryList(list);
                groups.add(albumGroup);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Adds beans to the end of each album group, or creates an album group when there is none.
     */
    public void appendGalleries(List<CustomGalleryBean> list) {
        if (AppUtils.isListEmpty(list)) {
            return;
        }

        if (groups == null) {
            updateAlbumGallery(list);
        } else {
            boolean isAlbumGrouExisted = false;
            // Read before adding, so the insert starts at the old row count; with no footers this
            // is the row right after the album's last cell when the album group is the last
            // section.
            int position = getItemCount();
            for (CustomGalleryGroup group : groups) {
                if (group.type == CustomGalleryGroup.GROUP_TYPE_ALBUM) {
                    group.galleries.addAll(list);
                    isAlbumGrouExisted = true;
                    // The observer rebuilds the tables on this notification, so getItemCount then
                    // includes the new cells.
                    notifyItemRangeInserted(position, list.size());
                }
            }
            if (!isAlbumGrouExisted) {
                CustomGalleryGroup albumGroup = new CustomGalleryGroup();
                albumGroup.icon = R.drawable.ic_group_type_album;
                albumGroup.title = R.string.screenshot_thumbnail_tip;
                albumGroup.type = CustomGalleryGroup.GROUP_TYPE_ALBUM;
                albumGroup.galleries = buildGalleryList(list);
                groups.add(albumGroup);
                notifyDataSetChanged();
            }
        }

    }

    /**
     * Album lists built here begin with the camera bean at index 0, so album cells sit one after
     * their index in list.
     */
    public final List<CustomGalleryBean> buildGalleryList(List<CustomGalleryBean> list) {
        ArrayList<CustomGalleryBean> ls = new ArrayList<>();
        ls.add(0, CustomGalleryBean.newCameraCustomGalleryBean());
        if (!AppUtils.isListEmpty(list)) {
            ls.addAll(list);
        }
        return ls;
    }

    public void setSelectionListener(ParamAction<Integer> selectionListener) {
        this.selectionListener = selectionListener;
    }

    public void setClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        // Clears the selection in place, so a list taken from getSelectedBeans or passed to
        // setSelectedBeans is emptied as well.
        super.onDetachedFromRecyclerView(recyclerView);
        if (selectedBeans != null) {
            selectedBeans.clear();
        }
    }

    /**
     * Header row: icon and title from the group's resource ids.
     */
    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView title;

        public GroupViewHolder(View r) {
            super(r);
            icon = r.findViewById(R.id.icon);
            title = r.findViewById(R.id.tvTitle);
        }
    }

    /**
     * Grid cell views, looked up once per inflated view.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView checkBadge; // check 检查
        public TextView labelText;
        public ImageView typeIcon;

        public ItemViewHolder(View r) {
            super(r);
            thumbnail = r.findViewById(R.id.thumbnail);
            checkBadge = r.findViewById(R.id.check_badge);
            labelText = r.findViewById(R.id.tv_card_label);
            typeIcon = r.findViewById(R.id.type_icon);
        }
    }

    /**
     * hasFooter is always false here, so no footer rows exist in the base tables and the base
     * class never asks for this holder.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        protected FooterViewHolder() {
            super(null);
        }
    }

    /**
     * Zero while groups is null, which makes countTotalItems zero and the grid empty.
     */
    @Override
    public int getSectionCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public int getSectionItemCount(int section) {
        if (groups == null) {
            return 0;
        }
        // Album groups count their camera cell too.
        List<CustomGalleryBean> galleries = groups.get(section).galleries;
        return galleries != null ? galleries.size() : 0;
    }

    @Override
    public GroupViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_group_header, parent, false);
        return new GroupViewHolder(v);
    }

    @Override
    public ItemViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_photo_picker, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public FooterViewHolder createFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    public boolean hasFooter(int section) {
        return false;
    }

    @Override
    public void bindFooter(FooterViewHolder holder, int section) {

    }
}
