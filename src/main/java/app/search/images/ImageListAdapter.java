/*
 * Shows image items in a RecyclerView, loads each cell's thumbnail through Glide and opens
 * ImagePagerActivity on a throttled click. The adapter passes its host, the activity if set and
 * otherwise the fragment, into ImageViewHolder.bind, where the click handler picks the launch call
 * that fits that host. onDataChanged rebuilds the list of image addresses that goes to the pager
 * alongside the items, and replaceItems uses indexOfItem to overwrite matching items in their
 * existing slots. Change detection uses ImageDiffCallback, built from the current data and the
 * pending diff items.
 */
package app.search.images;


import im.priredor.topnews.R;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.DiffUtil;

import com.bumptech.glide.RequestBuilder;

import app.common.AppInfo2;
import app.result.CommonUtilKt;
import app.databinding.ImageOnlyBinding;
import app.crop.DiffListAdapter;

import im.priredor.topnews.activities.main.infostream.ImagePagerActivity;
import im.priredor.topnews.repository.def.infostream.ImageExtraData;
import im.priredor.topnews.repository.def.infostream.ImageItem;

import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 图片适配器
 */
public final class ImageListAdapter extends DiffListAdapter<ImageItem>
{
    /**
     * onBindViewHolder prefers activity over fragment whenever activity is non-null.
     */
    public FragmentActivity activity;
    public Fragment fragment;

    /**
     * Image addresses of the current data in list order, skipping items whose img is null. Holders
     * capture this list itself, so a click sends its contents at click time.
     */
    public final ArrayList<String> imageUrls = new ArrayList();

    public ImageListAdapter(FragmentActivity activity) {
        super();
        this.activity = activity;
    }

    public ImageListAdapter(Fragment fragment) {
        super();
        this.fragment = fragment;
    }

    public final void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public DiffUtil.Callback createDiffCallback() {
        // The old list is the adapter's current data and the new list is the pending diff items.
        return new ImageDiffCallback(getData(), getDiffItems());
    }

    /**
     * Items with no match in the current data are ignored, so this never adds or removes rows; it
     * only overwrites matched positions.
     */
    public final void replaceItems(List<? extends ImageItem> images) {
        Iterator<? extends ImageItem> iterator = images.iterator();

        while(iterator.hasNext()) {
            ImageItem image = iterator.next();
            int index = this.indexOfItem(image);
            if(index > -1) {
                this.setItem(image, index);
            }
        }

    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof ImageListAdapter.ImageViewHolder) {
            ImageItem item = (ImageItem)this.getItem(position);
            // If neither host is set, owner is null, and the click handler in bind falls through
            // to launching from the clicked view's context.
            Object owner = this.activity == null?this.fragment:this.activity;
            ((ImageListAdapter.ImageViewHolder)holder).bind(item, this.imageUrls, this.getData(), position, (LifecycleOwner)owner);
        }

    }

    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return ImageListAdapter.ImageViewHolder.factory.create(parent);
    }

    public final void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDataChanged(List<? extends ImageItem> data) {
        // Cleared first so no addresses from a previous data set remain; the loop also writes the
        // origin string onto every item passed in.
        this.imageUrls.clear();

        for(ImageItem item : data) {
            item.setOrigin("recommend_gif");
            String img = item.getImg();
            if(img != null) {
                this.imageUrls.add(img);
            }
        }

    }

    public ImageListAdapter() {
    }

    // 返回与 item 相同（对象、id 或图片地址相同）的最后一项的位置，找不到时为 -1
    public final int indexOfItem(ImageItem item) {
        // Example: with data [A id 1, B id 2, C id 1] and an item with id 1, found becomes 0 and
        // then 2, so 2 is returned.
        int index = 0;
        int found = -1;
        Iterator<ImageItem> iterator = this.getData().iterator();

        while(iterator.hasNext()) {
            ImageItem current = iterator.next();
            // One of the three tests is enough; a null id or img on the current item skips that
            // test, so two items that both have null ids never match by id.
            if(Intrinsics.areEqual(current, item) || (current.getId() != null && Intrinsics.areEqual((Object) current.getId(), (Object) item.getId()))
                    || (current.getImg() != null && Intrinsics.areEqual((Object) current.getImg(), (Object) item.getImg()))) {
                found = index;
            }
            index++;
        }

        return found;
    }

    /**
     * Item identity uses equals on the items, while content sameness compares only ids, so a
     * change to other fields of an item that keeps its id counts as unchanged.
     */
    public static final class ImageDiffCallback extends DiffUtil.Callback {
        public final List<ImageItem> oldList;
        public final List<ImageItem> newList;

        public int getOldListSize() {
            return this.oldList.size();
        }

        public int getNewListSize() {
            return this.newList.size();
        }

        public boolean areItemsTheSame(int oldPosition, int newPosition) {
            return Intrinsics.areEqual(this.oldList.get(oldPosition), this.newList.get(newPosition));
        }

        public boolean areContentsTheSame(int oldPosition, int newPosition) {
            ImageItem oldImg = (ImageItem) oldList.get(oldPosition);
            ImageItem newImg = (ImageItem)this.newList.get(newPosition);
            return Intrinsics.areEqual((Object) oldImg.getId(), (Object) newImg.getId());
        }

        public ImageDiffCallback(List<? extends ImageItem> oldList, List<? extends ImageItem> newList) {
            super();
            // Both lists are stored as passed and indexed by the positions DiffUtil supplies.
            this.oldList = (List<ImageItem>) oldList;
            this.newList = (List<ImageItem>) newList;
        }
    }

    public static final class ImageViewHolder
            extends RecyclerView.ViewHolder
    {
        public final ImageOnlyBinding binding;
        public static final ImageListAdapter.ImageViewHolder.ImageViewHolderFactory factory = new ImageListAdapter.ImageViewHolder.ImageViewHolderFactory();

        public final ImageOnlyBinding getBinding() {
            return this.binding;
        }

        public final void bind(ImageItem item, List<String> imgUrls, List<? extends ImageItem> imgList, final int position, final LifecycleOwner owner) {
            String url = item.getThumb();
            // Falls back to the full image when the thumbnail is null or empty; for example, thumb
            // "" with img set loads img.
            url = url == null || url.length() == 0?item.getImg():item.getThumb();
            RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(this.binding.imageView.getContext()).asBitmap();
            requestBuilder.load(url);
            ((RequestBuilder) ((RequestBuilder) requestBuilder.placeholder(R.drawable.search_image_placeholder)).error(R.drawable.search_image_placeholder)).apply(AppInfo2.getRequestOptions()).into(this.binding.imageView);
            View root = this.binding.getRoot();
            // 点击打开大图浏览，按宿主类型选择启动方式
            CommonUtilKt.setOnThrottledClickListener(root, it -> {
                if(owner instanceof FragmentActivity) {
                    Activity activity = (Activity)owner;
                    // The measured size is read at click time, after layout, and passed to the
                    // pager as an ImageSize.
                    int width = getBinding().imageView.getMeasuredWidth();
                    int height = getBinding().imageView.getMeasuredHeight();
                    ImagePagerActivity.launchForResult(activity, imgUrls, (List<ImageItem>) imgList, position,
                            new ImagePagerActivity.ImageSize(width, height),
                            new ImageExtraData(null, null, 3, null));
                } else if(owner instanceof Fragment) {
                    Fragment fragment = (Fragment)owner;
                    int width = getBinding().imageView.getMeasuredWidth();
                    int height = getBinding().imageView.getMeasuredHeight();
                    ImagePagerActivity.launchFromFragment(fragment, imgUrls, (List<ImageItem>) imgList, position,
                            new ImagePagerActivity.ImageSize(width, height),
                            new ImageExtraData(null, null, 3, null));
                } else {
                    Context context = it.getContext();
                    int width = getBinding().imageView.getMeasuredWidth();
                    int height = getBinding().imageView.getMeasuredHeight();
                    ImagePagerActivity.launch(context, imgUrls, (List<ImageItem>) imgList, position,
                            new ImagePagerActivity.ImageSize(width, height),
                            new ImageExtraData(null, null, 3, null));
                }
                // The listener is a Kotlin function, so the lambda must return Unit.
                return Unit.INSTANCE;
            });
        }

        public ImageViewHolder(ImageOnlyBinding binding) {
            super((View)binding.getRoot());
            this.binding = binding;
        }

        public static final class ImageViewHolderFactory {
            public ImageViewHolderFactory() {
            }

            public final ImageListAdapter.ImageViewHolder create(ViewGroup
                                                                  parentView) {
                LayoutInflater inflater = LayoutInflater.from(parentView.getContext());
                int layoutId = R.layout.item_search_emoji;
                // Inflated without attaching to the parent, because RecyclerView attaches holder
                // views itself.
                ImageOnlyBinding binding = (ImageOnlyBinding) DataBindingUtil.inflate(inflater, layoutId, parentView, false);
                return new ImageViewHolder(binding);
            }
        }
    }
}
