/*
 * Shows the user's collected pictures (ResourceType.OTHER) in a three-column grid, with a header
 * row for importing more from local storage. It implements BaseStarFragment hooks: createAdapter,
 * createLayoutManager and getExtraViews build the adapter, grid and header. A header click or
 * onAddClicked requests storage permission unless isActive is true. refreshVisibility reports
 * progress and, on SUCCESS, calls importImages, whose observed result resets the header and
 * reloads the list. getExtraViews has to run before any header method, and createAdapter before
 * any adapter read, or the uninitialized-property exception is thrown.
 */
package app.collect.fragment;


import im.priredor.topnews.R;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import app.collect.adapter.CollectAdapter;
import app.search.images.UniformSpaceDecoration;
import app.crop.DiffListAdapter;
import app.databinding.ProgressItemBinding;
import app.network.api.Resource2;
import app.network.api.ResultState;
import app.result.CommonUtilKt;

import androidx.databinding.DataBindingUtil;

import im.priredor.topnews.activities.custom.recyclerview.CatchErrorGridLayoutManager;
import im.priredor.topnews.repository.def.star.CollectModel;
import im.priredor.topnews.repository.def.star.ImportFromLocal;
import im.priredor.topnews.repository.def.star.ResourceType;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class ImageCollectFragment extends BaseStarFragment {

	/**
	 * Static factory; create() returns a fresh fragment each time.
	 */
	public static final Factory factory = new Factory((DefaultConstructorMarker)null);
	/**
	 * Assigned in createAdapter; reads throw while it is still null.
	 */
	public CollectAdapter adapter;
	/**
	 * Assigned only in getExtraViews; each header method throws while it is null.
	 */
	public ProgressItemBinding headerBinding;
	/**
	 * Created lazily; maps a view id to the View found under getView().
	 */
	public HashMap cachedViews;

	public void _$_clearFindViewByIdCache() {
		HashMap cache = this.cachedViews;
		if(cache != null) {
			cache.clear();
		}
	}

	/**
	 * Uses the cached View when present, otherwise findViewById on the root view, storing what it
	 * finds. With no fragment view it returns null and caches nothing. A stored null makes get
	 * return null, so the next call looks up again.
	 */
	public View _$_findCachedViewById(int id) {
		if(this.cachedViews == null) {
			this.cachedViews = new HashMap();
		}

		View cached = (View) this.cachedViews.get(Integer.valueOf(id));
		View view = cached;
		if(cached == null) {
			View root = this.getView();
			if(root == null) {
				return null;
			}

			view = root.findViewById(id);
			this.cachedViews.put(Integer.valueOf(id), view);
		}

		return view;
	}

	@Override
	public boolean isAddVisible() {
		return true;
	}

	@Override
	public boolean isPageReady() {
		return true;
	}

	/**
	 * Used by the import observer; it throws when createAdapter has not yet run.
	 */
	public static final CollectAdapter access$getAdapter$p(ImageCollectFragment fragment) {
		CollectAdapter collectAdapter = fragment.adapter;
		if(collectAdapter == null) {
			Intrinsics.throwUninitializedPropertyAccessException("adapter");
		}

		return collectAdapter;
	}

	public static final void access$refreshHeader(ImageCollectFragment fragment) {
		fragment.resetImportHeader();
	}

	/**
	 * Returns the header to idle: retryText is visible (0 is View.VISIBLE), and the title, bar and
	 * message are gone (8 is View.GONE). The progress resets to 0 so a later import begins from an
	 * empty bar.
	 */
	public final void resetImportHeader() {
		ProgressItemBinding binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		TextView textView = binding.retryText;
		Intrinsics.checkExpressionValueIsNotNull(textView, "headerBinding.retryText");
		textView.setVisibility(0);
		binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		textView = binding.titleText;
		Intrinsics.checkExpressionValueIsNotNull(textView, "headerBinding.titleText");
		textView.setVisibility(8);
		binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		ProgressBar progressBar = binding.loadingBar;
		Intrinsics.checkExpressionValueIsNotNull(progressBar, "headerBinding.loadingBar");
		progressBar.setVisibility(8);
		binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		progressBar = binding.loadingBar;
		Intrinsics.checkExpressionValueIsNotNull(progressBar, "headerBinding.loadingBar");
		progressBar.setProgress(0);
		binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		textView = binding.tvMessage;
		Intrinsics.checkExpressionValueIsNotNull(textView, "headerBinding.tvMessage");
		textView.setVisibility(8);
	}

	/**
	 * Stores the adapter for the emptiness checks elsewhere. It forwards each selection change to
	 * getListCallback when one is set and ignores the callback's Unit result.
	 */
	@Override
	public DiffListAdapter<CollectModel> createAdapter() {
		CollectAdapter collectAdapter = new CollectAdapter(this);
		collectAdapter.setListener(new CollectAdapter.OnSelectionChangedListener() {
			@Override
			public void onSelectionChanged(List<CollectModel> selectedList) {
				Intrinsics.checkParameterIsNotNull(selectedList, "selectedList");
				Function1<List<CollectModel>, Unit> callback = ImageCollectFragment.this.getListCallback();
				if(callback != null) {
					Unit result = (Unit)callback.invoke(selectedList);
				}
			}
		});
		this.adapter = collectAdapter;
		return collectAdapter;
	}

	@Override
	public RecyclerView.ItemDecoration createItemDecoration() {
		return (RecyclerView.ItemDecoration)(new UniformSpaceDecoration());
	}

	@Override
	public RecyclerView.LayoutManager createLayoutManager() {
		Context context = this.getContext();
		CatchErrorGridLayoutManager manager = new CatchErrorGridLayoutManager(context, 3);
		manager.setSpanSizeLookup(new ImageSpanSizeLookup(manager, this));
		return manager;
	}

	@Override
	public String getEmptyText() {
		return "你还没有收藏图片";
	}

	/**
	 * Its key is the one refreshVisibility passes to importImages.
	 */
	@Override
	public ResourceType getResourceType() {
		return ResourceType.OTHER;
	}

	/**
	 * Calls super first so the base observers exist, then observes the import result for this
	 * fragment's lifecycle. SUCCESS resets the header and refreshes the list. ERROR resets the
	 * header, shows the empty state only when the adapter is empty, and toasts a non-null message.
	 * Other statuses and null do nothing.
	 */
	@Override
	public void observeViewModel() {
		super.observeViewModel();
		this.getViewModel().getImportResult().observe(this, new Observer<Resource2<List<CollectModel>>>() {
			@Override
			public final void onChanged(Resource2<List<CollectModel>> resource) {
				if(resource != null) {
					ResultState status = resource.status;
					switch(status) {
					case SUCCESS:
						ImageCollectFragment.access$refreshHeader(ImageCollectFragment.this);
						ImageCollectFragment.this.refreshList();
						break;
					case ERROR:
						ImageCollectFragment.access$refreshHeader(ImageCollectFragment.this);
						if(ImageCollectFragment.access$getAdapter$p(ImageCollectFragment.this).getData().isEmpty()) {
							ImageCollectFragment.this.showEmptyState();
						}

						String message = resource.message;
						if(message != null) {
							CommonUtilKt.showToast(message);
						}
						break;
					default:
						break;
					}
				}

			}
		});
	}

	/**
	 * Does nothing while isActive is true; otherwise storage permission is requested.
	 */
	@Override
	public void onAddClicked(View view) {
		Intrinsics.checkParameterIsNotNull(view, "view");
		if(this.isActive()) {
			;
		} else {
			this.requestStoragePermission();
		}
	}

	/**
	 * Forgets cached views of the destroyed hierarchy, so a new view is searched again.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		this._$_clearFindViewByIdCache();
	}

	/**
	 * Maps the local import state onto the header. LOADING shows progress and calls showContent
	 * when no items are loaded. ERROR toasts any message, resets the header, and shows the empty
	 * state if the list is empty. A null result or another status is ignored.
	 */
	@Override
	public void refreshVisibility(Resource2<ImportFromLocal> repoResult) {
		if(repoResult != null) {
			ResultState status = repoResult.status;
			switch(status) {
			case LOADING:
				ImportFromLocal importData = (ImportFromLocal)repoResult.data;
				// Without data the header is left as it was, while the empty-list check below
				// still runs.
				if(importData != null) {
					this.showImportProgress(importData);
				}

				DiffListAdapter loadingAdapter = this.adapter;
				if(loadingAdapter == null) {
					Intrinsics.throwUninitializedPropertyAccessException("adapter");
				}

				if(loadingAdapter.getData().isEmpty()) {
					this.showContent();
				}
				break;
			case SUCCESS:
				// The upload is done: the images are registered as collects. The header stays in its
				// progress state until the import result observer resets it and reloads the list.
				this.getViewModel().importImages(this.getResourceType().getKey());
				break;
			case ERROR:
				String message = repoResult.message;
				if(message != null) {
					CommonUtilKt.showToast(message);
				}

				this.resetImportHeader();
				DiffListAdapter errorAdapter = this.adapter;
				if(errorAdapter == null) {
					Intrinsics.throwUninitializedPropertyAccessException("adapter");
				}

				if(errorAdapter.getData().isEmpty()) {
					this.showEmptyState();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * Busy header state: retryText is hidden, and the title, bar and message are visible, with the
	 * bar at getCurrentImportProgress(). The message shows a 1-based position over the total, so
	 * index 0 of maxSize 4 reads "1/4".
	 */
	public final void showImportProgress(ImportFromLocal data) {
		ProgressItemBinding binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		TextView textView = binding.retryText;
		Intrinsics.checkExpressionValueIsNotNull(textView, "headerBinding.retryText");
		textView.setVisibility(8);
		binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		textView = binding.titleText;
		Intrinsics.checkExpressionValueIsNotNull(textView, "headerBinding.titleText");
		textView.setVisibility(0);
		binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		ProgressBar progressBar = binding.loadingBar;
		Intrinsics.checkExpressionValueIsNotNull(progressBar, "headerBinding.loadingBar");
		progressBar.setVisibility(0);
		binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		progressBar = binding.loadingBar;
		Intrinsics.checkExpressionValueIsNotNull(progressBar, "headerBinding.loadingBar");
		progressBar.setProgress(data.getCurrentImportProgress());
		binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		TextView progressText = binding.tvMessage;
		Intrinsics.checkExpressionValueIsNotNull(progressText, "headerBinding.tvMessage");
		progressText.setVisibility(0);
		binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		textView = binding.tvMessage;
		Intrinsics.checkExpressionValueIsNotNull(textView, "headerBinding.tvMessage");
		StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
		Locale locale = Locale.CHINA;
		Intrinsics.checkExpressionValueIsNotNull(locale, "Locale.CHINA");
		// Locale.CHINA fixes the number formatting regardless of the device locale; Arrays.copyOf
		// hands on the same two arguments.
		String text = String.format(locale, "%d/%d", Arrays.copyOf(new Object[]{Integer.valueOf(data.getCurrentImportIndex() + 1), Integer.valueOf(data.getMaxSize())}, 2));
		Intrinsics.checkExpressionValueIsNotNull(text, "java.lang.String.format(locale, format, *args)");
		textView.setText((CharSequence)text);
	}

	/**
	 * Inflates the header unattached (attachToRoot false) for the caller to place, and saves its
	 * binding first so the header methods can use it. Clicks are throttled. Returns a list with
	 * only the header root.
	 */
	@Override
	public List<View> getExtraViews(ViewGroup parent) {
		ArrayList<View> views = new ArrayList<>();
		ViewDataBinding inflated = DataBindingUtil.inflate(LayoutInflater.from(this.getContext()), R.layout.header_star_import_form_local, parent, false);
		Intrinsics.checkExpressionValueIsNotNull(inflated, "DataBindingUtil.inflate(\u2026r,\n                false)");
		this.headerBinding = (ProgressItemBinding)inflated;
		ProgressItemBinding binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		View root = binding.getRoot();
		Intrinsics.checkExpressionValueIsNotNull(root, "headerBinding.root");

		// Clicking the header starts an import unless one is already running.
		final class OnHeaderClick extends Lambda<Unit> implements Function1<View, Unit> {
			OnHeaderClick() {
				super(1);
			}

			@Override
			public Unit invoke(View it) {
				Intrinsics.checkParameterIsNotNull(it, "it");
				if(ImageCollectFragment.this.isActive()) {
					return Unit.INSTANCE;
				}
				ImageCollectFragment.this.requestStoragePermission();
				return Unit.INSTANCE;
			}
		}

		CommonUtilKt.setOnThrottledClickListener(root, new OnHeaderClick());
		binding = this.headerBinding;
		if(binding == null) {
			Intrinsics.throwUninitializedPropertyAccessException("headerBinding");
		}

		views.add(binding.getRoot());
		return views;
	}

	/**
	 * The DefaultConstructorMarker constructor ignores its argument and calls the no-argument one,
	 * which is how the static factory field is built.
	 */
	public static final class Factory {
		public final ImageCollectFragment create() {
			return new ImageCollectFragment();
		}

		public Factory() {
		}

		public Factory(DefaultConstructorMarker constructorMarker) {
			this();
		}
	}
}
