/*
 * Inflates the hot-emoji card, shows up to nine images in a three-column grid, and opens the hot
 * emoji screen when the "more" text is tapped. Every constructor chains to the three-argument one,
 * which calls initView, so the adapter exists before any setter runs. setLifecycleOwner hands the
 * owning activity or fragment to the adapter. setImages and setData fill it with data.
 * findCachedView keeps looked-up child views in a map keyed by id.
 */
package im.priredor.topnews.activities.main.search.emoji;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.search.images.ImageListAdapter;
import app.search.images.UniformSpaceDecoration;
import app.result.CommonUtilKt;

import im.priredor.topnews.R;
import im.priredor.topnews.repository.def.infostream.ImageItem;

import java.util.HashMap;
import java.util.List;

/**
 * 表情热门Card项
 */
public final class HotEmojiView extends FrameLayout {

    public ImageListAdapter adapter;
    public HashMap viewCache;

    public HotEmojiView(Context context) {
        this(context, null);
    }

    public HotEmojiView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so initView runs exactly once per instance and adapter is
     * non-null afterwards.
     */
    public HotEmojiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_activity_search_emoji_hot, this, true);
        // Must follow the inflate call, because initRecyclerView looks up rvEmojiHot inside the
        // layout just attached to this view.
        initRecyclerView();
        TextView tvMoreHotEmoji = (TextView) findCachedView(R.id.tvMoreHotEmoji);
        // The shared OpenHotEmojiAction singleton is used as the click callback, passed through
        // the throttling helper.
        CommonUtilKt.setOnThrottledClickListener(tvMoreHotEmoji, OpenHotEmojiAction.INSTANCE);
    }

    public final void initRecyclerView() {
        RecyclerView rvEmojiHot = (RecyclerView) findCachedView(R.id.rvEmojiHot);
        rvEmojiHot.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rvEmojiHot.addItemDecoration(new UniformSpaceDecoration());
        adapter = new ImageListAdapter();
        rvEmojiHot.setAdapter(adapter);
    }

    /**
     * Only a FragmentActivity or a Fragment is passed on to the adapter; any other owner,
     * including null, is ignored.
     */
    public final void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner instanceof FragmentActivity) {
            adapter.setActivity(((FragmentActivity) lifecycleOwner));
        }else if (lifecycleOwner instanceof Fragment) {
            adapter.setFragment(((Fragment) lifecycleOwner));
        }
    }

    public final void setImages(List<? extends ImageItem> images){
        adapter.replaceItems(images);
    }

    /**
     * Trims to at most nine items, one full 3x3 grid. Twelve items give subList(0, 9), and four
     * items give subList(0, 4).
     */
    public final void setData(List<? extends ImageItem> data) {
        adapter.submitData(data.subList(0, Math.min(9, data.size())));
    }

    /**
     * A result of null is stored as well, but it reads back as a miss, so that id is searched
     * again on the next call.
     */
    public View findCachedView(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }
}
