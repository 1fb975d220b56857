/*
 * Shows the user's collected avatars as a four-column grid and runs the import of local images
 * into that collection. A header row inflated in getExtraViews acts as the import button and as a
 * progress display. refreshVisibility follows the upload state and shows progress. On success it
 * asks the view model to register the images. The import result observer registered in
 * observeViewModel then resets the header and reloads the list. The adapter field set in
 * createAdapter and the header binding set in getExtraViews must exist before any of these
 * callbacks run.
 */
package app.collect.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.R;
import app.databinding.ProgressItemBinding;
import app.network.api.Resource2;
import app.crop.DiffListAdapter;
import app.collect.adapter.CollectAdapter;
import app.search.images.UniformSpaceDecoration;
import app.result.CommonUtilKt;

import androidx.databinding.DataBindingUtil;

import im.priredor.topnews.activities.custom.recyclerview.CatchErrorGridLayoutManager;
import im.priredor.topnews.repository.def.star.CollectModel;
import im.priredor.topnews.repository.def.star.ImportFromLocal;
import im.priredor.topnews.repository.def.star.ResourceType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class AvatarCollectFragment extends BaseStarFragment {
    public static final Companion companion = new Companion();
    /**
     * Assigned in createAdapter. The status handlers read its data to choose between leaving the
     * list shown and showing the empty state.
     */
    public CollectAdapter adapter;
    /**
     * Binding of the import header, assigned in getExtraViews. resetHeader and showImportProgress
     * dereference it without a null check.
     */
    public ProgressItemBinding headerBinding;
    /**
     * Lazily created in _$_findCachedViewById and cleared when the view is destroyed.
     */
    public HashMap _$_findViewCache;

    @Override
    public String getEmptyText() {
        // Text shown by the base class's empty state.
        return "你还没有收藏头像";
    }

    @Override
    public boolean isAddVisible() {
        return true;
    }

    @Override
    public boolean isPageReady() {
        return true;
    }

    @Override
    public void observeViewModel() {
        super.observeViewModel();
        // The observer is bound to this fragment's lifecycle. On SUCCESS the list is reloaded. On
        // ERROR the header is reset, the empty state is shown when no items are loaded, and any
        // message is shown as a toast.
        getViewModel()
                .getImportResult()
                .observe(this, new Observer<Resource2<? extends List<? extends CollectModel>>>() {
                    @Override
                    public final void onChanged(Resource2<? extends List<? extends CollectModel>> resource) {
                        if (resource == null) {
                            return;
                        }
                        switch (resource.status) {
                            case SUCCESS:
                                AvatarCollectFragment.this.resetHeader();
                                AvatarCollectFragment.this.refreshList();
                                break;
                            case ERROR:
                                AvatarCollectFragment.this.resetHeader();
                                if (AvatarCollectFragment.this.adapter.getData()
                                        .isEmpty()) {
                                    AvatarCollectFragment.this.showEmptyState();
                                }
                                String message = resource.message;
                                if (message != null) {
                                    CommonUtilKt.showToast(message);
                                    break;
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
    }

    /**
     * Returns the header to its idle look: retry text shown, title, bar and counter hidden. The
     * progress is zeroed so a later import does not start from the old value.
     */
    public final void resetHeader() {
        TextView textView = headerBinding.retryText;
        textView.setVisibility(View.VISIBLE);
        TextView textView2 = headerBinding.titleText;
        textView2.setVisibility(View.GONE);
        ProgressBar progressBar = headerBinding.loadingBar;
        progressBar.setVisibility(View.GONE);
        ProgressBar progressBar2 = headerBinding.loadingBar;
        progressBar2.setProgress(0);
        TextView textView3 = headerBinding.tvMessage;
        textView3.setVisibility(View.GONE);
    }

    // Reflects the state of importing local files into the collection.
    @Override
    public void refreshVisibility(Resource2<ImportFromLocal> resource) {
        if (resource == null) {
            return;
        }
        switch (resource.status) {
            case LOADING:
                // LOADING without data leaves the header unchanged but still runs the empty-list
                // check below.
                ImportFromLocal data = resource.data;
                if (data != null) {
                    showImportProgress(data);
                }
                // With no items loaded, the content view is shown instead of the empty state.
                if (this.adapter.getData().isEmpty()) {
                    showContent();
                    return;
                }
                return;
            // The upload has finished, so the uploaded images are registered as collects. The
            // import result observer in observeViewModel resets the header and reloads the list.
            case SUCCESS:
                getViewModel().importImages(getResourceType().getKey());
                return;
            // The toast is shown before the header is reset. If nothing is loaded, the page falls
            // back to the empty state; otherwise the existing items stay visible.
            case ERROR:
                if (resource.message != null) {
                    String message = resource.message;
                    CommonUtilKt.showToast(message);
                }
                resetHeader();
                if (this.adapter.getData().isEmpty()) {
                    showEmptyState();
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onAddClicked(View view) {
        // While isActive() returns true the click is ignored. Otherwise storage permission is
        // requested, the same path the header click takes.
        if (isActive()) {
            return;
        }
        requestStoragePermission();
    }


    /**
     * Switches the header from its idle look to progress mode, the inverse of resetHeader. It
     * fills the bar and the "current/total" counter from the import state.
     */
    public final void showImportProgress(ImportFromLocal importFromLocal) {
        TextView textView = headerBinding.retryText;
        textView.setVisibility(View.GONE);
        TextView textView2 = headerBinding.titleText;
        textView2.setVisibility(View.VISIBLE);
        ProgressBar progressBar = headerBinding.loadingBar;
        progressBar.setVisibility(View.VISIBLE);
        ProgressBar progressBar2 = headerBinding.loadingBar;
        progressBar2.setProgress(importFromLocal.getCurrentImportProgress());
        TextView textView3 = headerBinding.tvMessage;
        textView3.setVisibility(View.VISIBLE);
        TextView textView4 = headerBinding.tvMessage;
        Locale locale = Locale.CHINA;
        // The index is shown one-based. For example, index 2 with a max size of 5 produces "3/5".
        // Arrays.copyOf only copies the two-element argument array.
        String format = String.format(locale, "%d/%d", Arrays.copyOf(new Object[]{Integer.valueOf(importFromLocal.getCurrentImportIndex() + 1), Integer.valueOf(importFromLocal.getMaxSize())}, 2));
        textView4.setText(format);
    }

    @Override
    public DiffListAdapter<CollectModel> createAdapter() {
        // Selection changes from the adapter go to the list callback, if one is set; a null
        // callback drops them.
        CollectAdapter adapter = new CollectAdapter(this);
        adapter.setListener(new CollectAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<CollectModel> list) {
                Function1<List<CollectModel>, Unit> listCallback = AvatarCollectFragment.this.getListCallback();
                if (listCallback != null) {
                    listCallback.invoke(list);
                }
            }
        });
        DiffListAdapter<CollectModel> diffListAdapter = adapter;
        // Kept as the concrete CollectAdapter so the status handlers can check whether its data is
        // empty.
        this.adapter = adapter;

        return diffListAdapter;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Four items per row. The span lookup gives every position one span except the last.
        final CatchErrorGridLayoutManager layoutManager = new CatchErrorGridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The load-more footer takes the whole row.
                if (getBinding().recyclerView.getLoadMoreEnabled() &&
                        position == layoutManager.getItemCount() - 1) {
                    // For example, with 13 positions and load-more enabled, position 12 returns
                    // the span count of 4, while positions 0 to 11 return 1.
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        return layoutManager;
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new UniformSpaceDecoration();
    }

    @Override
    public List<View> getExtraViews(ViewGroup container) {
        ArrayList<View> list = new ArrayList<>();
        // Inflated with the container as parent for layout parameters but not attached (false), so
        // the caller decides where the header goes.
        final ProgressItemBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(getContext()),
                R.layout.header_star_import_form_local,
                container,
                false
        );
        headerBinding = binding;
        ProgressItemBinding progressItemBinding = binding;
        View root = progressItemBinding.getRoot();
        // A click on the header follows the same guard as onAddClicked. The throttled listener
        // limits how often rapid taps can fire it.
        CommonUtilKt.setOnThrottledClickListener(root, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                if (isActive()) {
                    return Unit.INSTANCE;
                }
                requestStoragePermission();
                return Unit.INSTANCE;
            }
        });
        ProgressItemBinding progressItemBinding2 = headerBinding;
        // The returned list holds exactly one view, the import header.
        list.add(progressItemBinding2.getRoot());
        return list;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for an id, or looks it up in the fragment's root view and caches the
     * result. It returns null when the fragment has no view. A null lookup result is also stored,
     * but because it reads back as null it is looked up again on the next call.
     */
    public View _$_findCachedViewById(int i2) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i2));
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        View findViewById = view2.findViewById(i2);
        this._$_findViewCache.put(Integer.valueOf(i2), findViewById);
        return findViewById;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is destroyed stops later lookups from returning views of the old
        // hierarchy.
        _$_clearFindViewByIdCache();
    }

    @Override
    public ResourceType getResourceType() {
        // Its key is passed to importImages when an upload succeeds.
        return ResourceType.AVATAR;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Builds a fragment with no arguments.
         */
        public final AvatarCollectFragment createInstance() {
            return new AvatarCollectFragment();
        }
    }

}
