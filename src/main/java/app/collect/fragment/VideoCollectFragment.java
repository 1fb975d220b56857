/*
 * Shows collected videos as a three-column grid on top of BaseStarFragment, with
 * VideoSpanSizeLookup letting the load-more footer span the full row. The adapter reports
 * selection changes, and these are forwarded to the fragment's list callback when one is set. The
 * add control is hidden, no extra views are added and the page is always reported ready.
 */
package app.collect.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.collect.adapter.CollectAdapter;
import app.search.images.UniformSpaceDecoration;
import app.crop.DiffListAdapter;

import im.priredor.topnews.activities.custom.recyclerview.CatchErrorGridLayoutManager;
import im.priredor.topnews.repository.def.star.CollectModel;
import im.priredor.topnews.repository.def.star.ResourceType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;

import java.util.HashMap;
import java.util.List;

public final class VideoCollectFragment extends BaseStarFragment {
    /**
     * Views cached by id; cleared in onDestroyView.
     */
    public HashMap _$_findViewCache;
    public static final Factory factory = new Factory(null);

    public static final class Factory {
        public Factory() {
        }

        public Factory(DefaultConstructorMarker marker) {
            this();
        }

        public final VideoCollectFragment newInstance() {
            return new VideoCollectFragment();
        }
    }

    public void _$_clearFindViewByIdCache() {
        if (this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }
    }

    /**
     * Returns the cached view if there is one, or else searches the root view and caches the
     * result. Before the view exists it returns null and caches nothing.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(i);
        this._$_findViewCache.put(Integer.valueOf(i), view);
        return view;
    }

    @Override
    public ResourceType getResourceType() {
        return ResourceType.VIDEO;
    }

    @Override
    public DiffListAdapter<CollectModel> createAdapter() {
        CollectAdapter collectAdapter = new CollectAdapter(this);
        // Each change passes the whole selected list, and it is dropped when no callback is set.
        collectAdapter.setListener(new CollectAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<CollectModel> selectedList) {
                Function1<List<CollectModel>, Unit> callback = VideoCollectFragment.this.getListCallback();
                if (callback != null) {
                    callback.invoke(selectedList);
                }
            }
        });
        return collectAdapter;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Three columns; the lookup gives each item one column and the footer the whole row.
        CatchErrorGridLayoutManager catchErrorGridLayoutManager = new CatchErrorGridLayoutManager(getContext(), 3);
        catchErrorGridLayoutManager.setSpanSizeLookup(new VideoSpanSizeLookup(catchErrorGridLayoutManager, this));
        return catchErrorGridLayoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        // Spacing between grid cells.
        return new UniformSpaceDecoration();
    }

    @Override
    public String getEmptyText() {
        return "你还没有收藏视频";
    }

    @Override
    public List<View> getExtraViews(ViewGroup viewGroup) {
        // No extra views are added for videos.
        return null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }

    @Override
    public boolean isAddVisible() {
        return false;
    }

    @Override
    public boolean isPageReady() {
        // Reported ready unconditionally.
        return true;
    }

}
