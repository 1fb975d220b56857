/*
 * Shows the user's collected emoji as a four-column grid and runs the import of local images into
 * that collection. A header view built in createHeaderView acts as the import button and the
 * progress display. refreshVisibility follows the upload state and shows progress. On success it
 * asks the view model to register the images under the EMOJI key. The import result observer then
 * resets the header and reloads the list. createAdapter must set the adapter field, and
 * getExtraViews must set the header binding, before any status callback arrives, because both are
 * dereferenced without null checks.
 */
package app.collect.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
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

public final class EmojiCollectFragment extends BaseStarFragment {
    public static final Companion companion = new Companion();
    /**
     * Assigned in createAdapter. The status handlers read its data to decide whether to show the
     * empty state.
     */
    public CollectAdapter adapter;
    /**
     * Binding of the import header, assigned in createHeaderView and used by resetHeader and
     * showImportProgress.
     */
    public ProgressItemBinding headerImportBinding;
    /**
     * Lazily created view lookup cache, cleared in onDestroyView.
     */
    public HashMap _$_findViewCache;

    @Override
    public String getEmptyText() {
        // Text shown by the base class's empty state.
        return "你还没有收藏表情";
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
        // Lifecycle-bound observer. SUCCESS resets the header and reloads the list. ERROR resets
        // the header, shows the empty state if nothing is loaded, and shows any message as a
        // toast.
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
                                EmojiCollectFragment.this.resetHeader();
                                EmojiCollectFragment.this.refreshList();
                                break;
                            case ERROR:
                                EmojiCollectFragment.this.resetHeader();
                                if (EmojiCollectFragment.this.adapter.getData()
                                        .isEmpty()) {
                                    EmojiCollectFragment.this.showEmptyState();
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
     * Switches the header into progress mode: it hides the retry text and shows the title, the bar
     * and a one-based "current/total" counter.
     */
    public final void showImportProgress(ImportFromLocal importFromLocal) {
        TextView textView = headerImportBinding.retryText;
        textView.setVisibility(View.GONE);
        TextView textView2 = headerImportBinding.titleText;
        textView2.setVisibility(View.VISIBLE);
        ProgressBar progressBar = headerImportBinding.loadingBar;
        progressBar.setVisibility(View.VISIBLE);
        ProgressBar progressBar2 = headerImportBinding.loadingBar;
        progressBar2.setProgress(importFromLocal.getCurrentImportProgress());
        TextView textView3 = headerImportBinding.tvMessage;
        textView3.setVisibility(View.VISIBLE);
        TextView textView4 = headerImportBinding.tvMessage;
        Locale locale = Locale.CHINA;
        // For example, index 0 of 4 images produces "1/4". Locale.CHINA fixes how the digits are
        // formatted.
        String format = String.format(locale, "%d/%d", Arrays.copyOf(new Object[]{Integer.valueOf(importFromLocal.getCurrentImportIndex() + 1), Integer.valueOf(importFromLocal.getMaxSize())}, 2));
        textView4.setText(format);
    }

    /**
     * Restores the idle header and zeroes the bar so the next import starts from empty.
     */
    public final void resetHeader() {
        TextView textView = headerImportBinding.retryText;
        textView.setVisibility(View.VISIBLE);
        TextView textView2 = headerImportBinding.titleText;
        textView2.setVisibility(View.GONE);
        ProgressBar progressBar = headerImportBinding.loadingBar;
        progressBar.setVisibility(View.GONE);
        ProgressBar progressBar2 = headerImportBinding.loadingBar;
        progressBar2.setProgress(0);
        TextView textView3 = headerImportBinding.tvMessage;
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
                // Progress is only drawn when the state carries data, but the empty-list check
                // below runs either way.
                ImportFromLocal data = resource.data;
                if (data != null) {
                    showImportProgress(data);
                }
                // When no items are loaded yet, the content view is shown rather than the empty
                // state.
                if (this.adapter.getData().isEmpty()) {
                    showContent();
                    return;
                }
                return;
            // The upload is done, so the uploaded images are registered as collects. The import
            // result observer in observeViewModel resets the header and reloads the list.
            case SUCCESS:
                getViewModel().importImages(getResourceType().getKey());
                return;
            // The message is shown before the header is reset. The empty state appears only when
            // the adapter holds no items.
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
        // Ignored while isActive() returns true; otherwise storage permission is requested, as
        // with the header click.
        if (isActive()) {
            return;
        }
        requestStoragePermission();
    }


    @Override
    public DiffListAdapter<CollectModel> createAdapter() {
        // A selection change is passed to the list callback only when one is set.
        CollectAdapter adapter = new CollectAdapter(this);
        adapter.setListener(new CollectAdapter.OnSelectionChangedListener() {
            @Override
            public void onSelectionChanged(List<CollectModel> list) {
                Function1<List<CollectModel>, Unit> listCallback = EmojiCollectFragment.this.getListCallback();
                if (listCallback != null) {
                    listCallback.invoke(list);
                }
            }
        });
        DiffListAdapter<CollectModel> diffListAdapter = adapter;
        // Stored so the status handlers can check whether any items are loaded.
        this.adapter = adapter;

        return diffListAdapter;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Four columns. Only the last position can take a full row.
        final CatchErrorGridLayoutManager layoutManager = new CatchErrorGridLayoutManager(getContext(), 4);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The load-more footer takes the whole row.
                if (getBinding().recyclerView.getLoadMoreEnabled() &&
                        position == layoutManager.getItemCount() - 1) {
                    // For example, with 9 positions and load-more enabled, position 8 spans all 4
                    // columns while the other positions take 1.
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

    /**
     * Inflates the import header against the container without attaching it, and stores its
     * binding for the progress methods. The click handler uses the same isActive() guard as
     * onAddClicked.
     */
    public final View createHeaderView(ViewGroup container) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.header_star_import_form_local, container, false);
        headerImportBinding = (ProgressItemBinding) binding;
        View findViewById = headerImportBinding.getRoot();
        CommonUtilKt.setOnThrottledClickListener(findViewById, new Function1<View, Unit>() {
            @Override
            public Unit invoke(View view) {
                if (isActive()) {
                    return Unit.INSTANCE;
                }
                requestStoragePermission();
                return Unit.INSTANCE;
            }
        });
        View findViewById2 = headerImportBinding.getRoot();
        return findViewById2;
    }

    @Override
    public List<View> getExtraViews(ViewGroup container) {
        ArrayList<View> list = new ArrayList<>();
        // The header is built anew each time this is called, replacing the stored binding.
        list.add(createHeaderView(container));
        return list;
    }

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view for the id, or finds it in the fragment's root view and caches it.
     * It returns null when there is no view. A null lookup is cached but still triggers a new
     * search on the next call.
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
        // Dropping cached views keeps lookups from reaching the destroyed hierarchy.
        _$_clearFindViewByIdCache();
    }

    @Override
    public ResourceType getResourceType() {
        // Its key is passed to importImages after an upload succeeds.
        return ResourceType.EMOJI;
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Builds a fragment with no arguments.
         */
        public final EmojiCollectFragment createInstance() {
            return new EmojiCollectFragment();
        }
    }


}
