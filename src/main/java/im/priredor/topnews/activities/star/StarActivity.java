/*
 * Shows a tabbed pager of resource categories loaded through ResourceCateViewModel, with an edit
 * mode that the current page's fragment owns. onCreate registers CategoriesObserver, which fills
 * both the pager adapter and the title adapter with the same list and then selects the tab whose
 * type matches the "type" extra. currentFragment is the shared pivot: the page listener and the
 * load observer set it, and the menu, the bottom bar actions and the tab clicks all read it.
 * Entering or leaving edit mode goes through setEditMode and then refreshState, which locks
 * paging, rebuilds the options menu and shows or hides the bottom bar from the fragment's
 * isActive().
 */
package im.priredor.topnews.activities.star;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import app.audio.player.PlayerManager;
import app.databinding.CountBinding;
import app.network.api.Resource2;
import app.collect.ResourcePagerAdapter;
import app.collect.fragment.BaseStarFragment;
import app.result.CommonUtilKt;
import app.viewmodel.ResourceCateViewModel;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.FragmentManager;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.custom.NoScrollViewPager;
import im.priredor.topnews.activities.custom.tab.ScaleTransitionPagerTitleView;
import im.priredor.topnews.activities.main.RoundLinePagerIndicator;
import im.priredor.topnews.repository.def.star.CollectModel;
import im.priredor.topnews.repository.def.star.ResourceCate;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public final class StarActivity extends SuperActivity {
    /**
     * Static launcher instance; its start methods put the "type" extra that onCreate reads.
     */
    public static final Launcher Companion = new Launcher(null);
    /**
     * Read from the intent extra "action"; when it equals "import", selectCategory marks the
     * chosen page's fragment with setBannerPending(true).
     */
    public String action;
    /**
     * Inflated in initBottomBar; updateBottomBar and SelectionCallback use it without a null
     * check, so initBottomBar must have run first.
     */
    public CountBinding bottomBinding;
    /**
     * Fragment of the visible page, or null before categories load or when the adapter has not
     * cached that page yet; every bottom action, the menu and tab clicks check it for null.
     */
    public BaseStarFragment currentFragment;
    /**
     * View cache for findCachedView, keyed by view id and created on first lookup.
     */
    public HashMap hashMap;
    public ResourcePagerAdapter pagerAdapter;
    public TitleNavigatorAdapter titleAdapter;
    /**
     * Category type to preselect, compared with ResourceCate.getType() in selectCategory; when
     * null the first tab is used.
     */
    public String type;
    public ResourceCateViewModel viewModel;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Scoped to this activity through ViewModelProviders, so the same instance and its
        // LiveData are returned after a configuration change.
        ViewModel viewModel2 = ViewModelProviders.of(this).get(ResourceCateViewModel.class);
        this.viewModel = (ResourceCateViewModel) viewModel2;
        this.type = getIntent().getStringExtra("type");
        this.action = getIntent().getStringExtra("action");
        // The observer is registered before initViews creates the adapters; LiveData delivers only
        // once the lifecycle is started, and the observer still checks each adapter for null.
        bindData();
        initViews();
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_star;
    }

    @Override
    public int getTitleResId() {
        return R.string.my_star;
    }

    /**
     * Feeds the CommonNavigator one scaling title view per category plus a single rounded line
     * indicator; it keeps its own copy of the category list.
     */
    public final class TitleNavigatorAdapter extends CommonNavigatorAdapter {
        public final ArrayList<ResourceCate> categories = new ArrayList<>();

        /**
         * Replaces the whole title list; an empty list leaves no tabs, and addAll copies the
         * elements so later changes to the caller's list do not alter the titles.
         */
        public final void setTitles(List<ResourceCate> list) {
            this.categories.clear();
            this.categories.addAll(list);
            // Tell the navigator that the titles changed.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return this.categories.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, int i) {
            ScaleTransitionPagerTitleView scaleTransitionPagerTitleView = new ScaleTransitionPagerTitleView(context);
            // Position i indexes the local copy, so it must stay below getCount(), which setTitles
            // keeps in step with the pager's categories.
            scaleTransitionPagerTitleView.setText(this.categories.get(i).getName());
            scaleTransitionPagerTitleView.setSelectedTextSize(18.0f);
            scaleTransitionPagerTitleView.setUnselectedTextSize(16.0f);
            // Normal and selected colours are the same, so a selected tab differs only by size, 18
            // versus 16.
            scaleTransitionPagerTitleView.setNormalColor(ContextCompat.getColor(context, com.priredor.kkadvertise.R.color.black_ff16161a));
            scaleTransitionPagerTitleView.setSelectedColor(ContextCompat.getColor(context, com.priredor.kkadvertise.R.color.black_ff16161a));
            // Each title gets a listener bound to its own position.
            scaleTransitionPagerTitleView.setOnClickListener(new TitleClickListener(i));
            return scaleTransitionPagerTitleView;
        }

        final class TitleClickListener implements View.OnClickListener {
            final int index;

            TitleClickListener(int i) {
                this.index = i;
            }

            @Override
            public final void onClick(View view) {
                // Tabs cannot be switched while the current page is in edit mode.
                BaseStarFragment fragment = StarActivity.getCurrentFragment(StarActivity.this);
                // A null fragment, as before the first page is cached, still lets the tap switch
                // pages.
                if (fragment == null || !fragment.isActive()) {
                    ((NoScrollViewPager) StarActivity.this.findCachedView(R.id.vpStar)).setCurrentItem(this.index);
                }
            }
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            RoundLinePagerIndicator roundLinePagerIndicator = new RoundLinePagerIndicator(context);
            roundLinePagerIndicator.setMode(2);
            // Line size is fixed in dp and converted to pixels for this context: 4dp high and 10dp
            // wide.
            roundLinePagerIndicator.setLineHeight(UIUtil.dip2px(context, 4.0d));
            roundLinePagerIndicator.setLineWidth(UIUtil.dip2px(context, 10.0d));
            roundLinePagerIndicator.setRoundRadius(UIUtil.dip2px(context, 4.0d));
            // The indicator's leading end accelerates and its trailing end decelerates (factor 2)
            // as it slides between tabs.
            roundLinePagerIndicator.setStartInterpolator(new AccelerateInterpolator());
            roundLinePagerIndicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            roundLinePagerIndicator.setColors(Integer.valueOf(ContextCompat.getColor(context, R.color.tab_indicator_color)));
            return roundLinePagerIndicator;
        }
    }

    /**
     * Inflates the bar straight into flBottomBarContainer (attach is true), gives each of the
     * three text views a throttled click action on the current fragment, then hides the container
     * (8 is View.GONE) until updateBottomBar shows it in edit mode.
     */
    public final void initBottomBar() {
        ViewDataBinding inflate = DataBindingUtil.inflate(LayoutInflater.from(this), R.layout.view_star_image_bottom, (FrameLayout) findCachedView(R.id.flBottomBarContainer), true);
        this.bottomBinding = (CountBinding) inflate;
        TextView textView = this.bottomBinding.titleText;
        CommonUtilKt.setOnThrottledClickListener(textView, new MoveClickAction(this));
        TextView textView2 = this.bottomBinding.subtitleText;
        CommonUtilKt.setOnThrottledClickListener(textView2, new SetAsTopClickAction(this));
        TextView textView3 = this.bottomBinding.countText;
        CommonUtilKt.setOnThrottledClickListener(textView3, new UnstarClickAction(this));
        FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.flBottomBarContainer);
        frameLayout.setVisibility(8);
    }

    /**
     * Kotlin Function1 adapter: invoke forwards to onClick and returns Unit; clicking titleText
     * calls saveImages() on the current fragment.
     */
    public static final class MoveClickAction extends Lambda<Unit> implements Function1<View, Unit> {
        final StarActivity activity;

        MoveClickAction(StarActivity starActivity) {
            super(1);
            this.activity = starActivity;
        }

        @Override
        public Unit invoke(View view) {
            onClick(view);
            return Unit.INSTANCE;
        }

        public final void onClick(View view) {
            BaseStarFragment fragment = StarActivity.getCurrentFragment(this.activity);
            // With no current fragment the click does nothing.
            if (fragment != null) {
                fragment.saveImages();
            }
        }
    }

    /**
     * Same Function1 pattern; clicking subtitleText calls saveListToViewModel() on the current
     * fragment, if there is one.
     */
    public static final class SetAsTopClickAction extends Lambda<Unit> implements Function1<View, Unit> {
        final StarActivity activity;

        SetAsTopClickAction(StarActivity starActivity) {
            super(1);
            this.activity = starActivity;
        }

        @Override
        public Unit invoke(View view) {
            onClick(view);
            return Unit.INSTANCE;
        }

        public final void onClick(View view) {
            BaseStarFragment fragment = StarActivity.getCurrentFragment(this.activity);
            if (fragment != null) {
                fragment.saveListToViewModel();
            }
        }
    }

    /**
     * Same Function1 pattern; clicking countText calls saveListWithKey() on the current fragment,
     * if there is one.
     */
    public static final class UnstarClickAction extends Lambda<Unit> implements Function1<View, Unit> {
        final StarActivity activity;

        UnstarClickAction(StarActivity starActivity) {
            super(1);
            this.activity = starActivity;
        }

        @Override
        public Unit invoke(View view) {
            onClick(view);
            return Unit.INSTANCE;
        }

        public final void onClick(View view) {
            BaseStarFragment fragment = StarActivity.getCurrentFragment(this.activity);
            if (fragment != null) {
                fragment.saveListWithKey();
            }
        }
    }

    /**
     * Builds the pager and its title strip: adapter, page listener, navigator with 10dp side
     * padding, title adapter, spacing dividers, and finally the binding that keeps the indicator
     * in step with the pager.
     */
    public final void initViewPager() {
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        this.pagerAdapter = new ResourcePagerAdapter(supportFragmentManager);
        ((NoScrollViewPager) findCachedView(R.id.vpStar)).addOnPageChangeListener(new PageChangeListener(this));
        NoScrollViewPager noScrollViewPager = (NoScrollViewPager) findCachedView(R.id.vpStar);
        noScrollViewPager.setAdapter(this.pagerAdapter);
        ((NoScrollViewPager) findCachedView(R.id.vpStar)).setScrollLocked(false);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setLeftPadding(UIUtil.dip2px(getBaseContext(), 10.0d));
        commonNavigator.setRightPadding(UIUtil.dip2px(getBaseContext(), 10.0d));
        this.titleAdapter = new TitleNavigatorAdapter();
        commonNavigator.setAdapter(this.titleAdapter);
        MagicIndicator magicIndicator = (MagicIndicator) findCachedView(R.id.miType);
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // 2 is LinearLayout.SHOW_DIVIDER_MIDDLE, so dividers go only between titles, never before
        // the first or after the last.
        titleContainer.setShowDividers(2);
        // Transparent divider that only adds spacing between the titles.
        ColorDrawable divider = new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                // Only the width is overridden, so the divider adds an 8dp horizontal gap between
                // titles.
                return UIUtil.dip2px(StarActivity.this, 8.0d);
            }
        };
        titleContainer.setDividerDrawable(divider);
        // Forwards the pager's scroll and selection events to the indicator, so swipes move the
        // highlight too.
        ViewPagerHelper.bind((MagicIndicator) findCachedView(R.id.miType), (NoScrollViewPager) findCachedView(R.id.vpStar));
    }

    /**
     * Only page selection matters here; the scroll callbacks are empty.
     */
    public static final class PageChangeListener implements ViewPager.OnPageChangeListener {
        final StarActivity activity;

        PageChangeListener(StarActivity starActivity) {
            this.activity = starActivity;
        }

        @Override
        public void onPageScrolled(int i, float f, int i2) {
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }

        @Override
        public void onPageSelected(int i) {
            StarActivity starActivity = this.activity;
            ResourcePagerAdapter adapter = StarActivity.getPagerAdapter(starActivity);
            // Takes the fragment the adapter has cached for the new position; if none is cached,
            // currentFragment becomes null and the bottom actions do nothing.
            StarActivity.setCurrentFragment(starActivity, adapter != null ? adapter.getCachedFragment(i) : null);
            // Switching pages turns edit mode off: the new fragment gets updateUserVisible(false),
            // then refreshState unlocks paging, rebuilds the menu and hides the bar.
            StarActivity.callSetEditMode(this.activity, false);
        }
    }

    public final void initActionBar() {
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setTitle(getString(R.string.my_star));
        }
    }

    /**
     * Mirrors the fragment's isActive() in the bar: the container is visible (0) only while
     * active, and titleText, which triggers saveImages, shows only for image resource types. With
     * no current fragment nothing changes.
     */
    public final void updateBottomBar() {
        BaseStarFragment baseStarFragment = this.currentFragment;
        if (baseStarFragment != null) {
            FrameLayout frameLayout = (FrameLayout) findCachedView(R.id.flBottomBarContainer);
            frameLayout.setVisibility(baseStarFragment.isActive() ? 0 : 8);
            TextView textView = this.bottomBinding.titleText;
            textView.setVisibility(baseStarFragment.getResourceType().isImage() ? 0 : 8);
            if (baseStarFragment.isActive()) {
                // Callbacks are attached only while active and cleared otherwise, so a fragment
                // outside edit mode does not drive the bar or trigger refreshes.
                baseStarFragment.setListCallback(new SelectionCallback(this));
                baseStarFragment.setOnComplete(new CompleteCallback(this));
                return;
            }
            baseStarFragment.setListCallback(null);
            baseStarFragment.setOnComplete(null);
        }
    }

    /**
     * Enables all three bar buttons together when the selection is non-empty: an empty list
     * disables all three, a list of one item enables all three.
     */
    public static final class SelectionCallback extends Lambda<Unit> implements Function1<List<? extends CollectModel>, Unit> {
        final StarActivity activity;

        SelectionCallback(StarActivity starActivity) {
            super(1);
            this.activity = starActivity;
        }

        @Override
        public Unit invoke(List<? extends CollectModel> list) {
            onSelectionChanged(list);
            return Unit.INSTANCE;
        }

        public final void onSelectionChanged(List<? extends CollectModel> list) {
            TextView textView = StarActivity.getBottomBinding(this.activity).titleText;
            textView.setEnabled(!list.isEmpty());
            TextView textView2 = StarActivity.getBottomBinding(this.activity).subtitleText;
            textView2.setEnabled(!list.isEmpty());
            TextView textView3 = StarActivity.getBottomBinding(this.activity).countText;
            textView3.setEnabled(!list.isEmpty());
        }
    }

    /**
     * Function0 adapter whose invoke runs refreshState, so when the fragment reports completion
     * the activity re-reads isActive() and updates paging, menu and bar.
     */
    public static final class CompleteCallback extends Lambda<Unit> implements Function0<Unit> {
        final StarActivity activity;

        @Override
        public Unit invoke() {
            invokeRefresh();
            return Unit.INSTANCE;
        }

        CompleteCallback(StarActivity starActivity) {
            super(0);
            this.activity = starActivity;
        }

        public final void invokeRefresh() {
            StarActivity.callRefreshState(this.activity);
        }
    }

    /**
     * Derives all activity UI from the fragment: paging locked only while it is active;
     * invalidateOptionsMenu makes onCreateOptionsMenu choose cancel or manage again; then the bar
     * is updated.
     */
    public final void refreshState() {
        ((NoScrollViewPager) findCachedView(R.id.vpStar)).setScrollLocked(this.currentFragment != null ? this.currentFragment.isActive() : false);
        invalidateOptionsMenu();
        updateBottomBar();
    }

    /**
     * Edit state lives in the fragment: the flag goes to updateUserVisible and refreshState then
     * reads isActive(). With no current fragment only refreshState runs, which leaves paging
     * unlocked.
     */
    public final void setEditMode(boolean z) {
        BaseStarFragment baseStarFragment = this.currentFragment;
        if (baseStarFragment != null) {
            baseStarFragment.updateUserVisible(z);
        }
        refreshState();
    }

    // Selects the tab whose category matches the requested type, the first tab otherwise.
    public final void selectCategory(List<ResourceCate> list) {
        // Defaults to the first tab when type is null or no category matches.
        int i = 0;
        if (this.type != null) {
            for (ResourceCate cate : list) {
                // areEqual is null-safe, and the loop stops at the first match.
                if (Intrinsics.areEqual(cate.getType(), this.type)) {
                    i = list.indexOf(cate);
                    break;
                }
            }
        }
        ((NoScrollViewPager) findCachedView(R.id.vpStar)).setCurrentItem(i, false);
        if (Intrinsics.areEqual(this.action, "import")) {
            ResourcePagerAdapter resourcePagerAdapter = this.pagerAdapter;
            if (resourcePagerAdapter != null) {
                // The flag is set only if the adapter already caches a fragment at that index;
                // otherwise the import request is dropped.
                BaseStarFragment baseStarFragment = resourcePagerAdapter.getCachedFragment(i);
                if (baseStarFragment != null) {
                    baseStarFragment.setBannerPending(true);
                }
            }
        }
    }

    /**
     * Observes category state for this activity's lifecycle and then starts the load; the retry
     * button calls loadResourceCates again and reports through the same observer.
     */
    public final void bindData() {
        ResourceCateViewModel resourceCateViewModel = this.viewModel;
        resourceCateViewModel.getResourceCateLiveData().observe(this, new CategoriesObserver(this));
        this.viewModel.loadResourceCates();
    }

    /**
     * Turns each load state into screen changes: loading shows the progress bar, success fills
     * both adapters and selects a tab, and error shows a network message with a retry button. A
     * null resource is ignored.
     */
    public static final class CategoriesObserver implements Observer<Resource2<List<ResourceCate>>> {
        final StarActivity activity;

        CategoriesObserver(StarActivity starActivity) {
            this.activity = starActivity;
        }

        @Override
        public final void onChanged(Resource2<List<ResourceCate>> resource) {
            if (resource != null) {
                switch (resource.status) {
                    case LOADING: {
                        // Every status lookup is null-checked because the status views may not
                        // exist until the network stub has been inflated.
                        LinearLayout linearLayout = (LinearLayout) this.activity.findCachedView(R.id.ll_status_layout);
                        if (linearLayout != null) {
                            linearLayout.setVisibility(8);
                        }
                        ProgressBar progressBar = (ProgressBar) this.activity.findCachedView(R.id.progress);
                        if (progressBar != null) {
                            progressBar.setVisibility(0);
                        }
                        break;
                    }
                    case SUCCESS: {
                        LinearLayout linearLayout2 = (LinearLayout) this.activity.findCachedView(R.id.ll_status_layout);
                        if (linearLayout2 != null) {
                            linearLayout2.setVisibility(8);
                        }
                        ProgressBar progressBar2 = (ProgressBar) this.activity.findCachedView(R.id.progress);
                        if (progressBar2 != null) {
                            progressBar2.setVisibility(8);
                        }
                        // Success with null data only hides the indicators and leaves the tabs as
                        // they were.
                        List<ResourceCate> list = resource.data;
                        if (list != null) {
                            ResourcePagerAdapter pagerAdapter = StarActivity.getPagerAdapter(this.activity);
                            if (pagerAdapter != null) {
                                // Pager and titles receive the same list, so tab i and page i
                                // refer to the same category.
                                pagerAdapter.setCategories(list);
                            }
                            TitleNavigatorAdapter titleAdapter = StarActivity.getTitleAdapter(this.activity);
                            if (titleAdapter != null) {
                                titleAdapter.setTitles(list);
                            }
                            StarActivity starActivity = this.activity;
                            ResourcePagerAdapter pagerAdapter2 = StarActivity.getPagerAdapter(starActivity);
                            // Page 0 becomes current and the menu is rebuilt before selectCategory
                            // moves to the typed tab; if the tab changes, onPageSelected replaces
                            // currentFragment.
                            StarActivity.setCurrentFragment(starActivity, pagerAdapter2 != null ? pagerAdapter2.getCachedFragment(0) : null);
                            this.activity.invalidateOptionsMenu();
                            StarActivity.callSelectCategory(this.activity, list);
                        }
                        break;
                    }
                    case ERROR: {
                        // Uses findViewById rather than the cache: once inflated, the stub leaves
                        // the hierarchy, so a later error finds null and does not inflate it
                        // again.
                        ViewStub viewStub = (ViewStub) this.activity.findViewById(R.id.vsNetwork);
                        if (viewStub != null) {
                            viewStub.inflate();
                        }
                        LinearLayout linearLayout3 = (LinearLayout) this.activity.findCachedView(R.id.ll_status_layout);
                        if (linearLayout3 != null) {
                            linearLayout3.setVisibility(0);
                        }
                        LinearLayout linearLayout4 = (LinearLayout) this.activity.findCachedView(R.id.ll_status_layout);
                        if (linearLayout4 != null) {
                            // -1 is opaque white (0xFFFFFFFF), which covers the content behind the
                            // message.
                            linearLayout4.setBackgroundColor(-1);
                        }
                        TextView textView = (TextView) this.activity.findCachedView(R.id.textMsg);
                        if (textView != null) {
                            textView.setVisibility(0);
                        }
                        TextView textView2 = (TextView) this.activity.findCachedView(R.id.textMsg);
                        if (textView2 != null) {
                            textView2.setText(this.activity.getText(R.string.msg_network_err));
                        }
                        TextView textView3 = (TextView) this.activity.findCachedView(R.id.btn_refresh);
                        if (textView3 != null) {
                            // The throttled retry listener is set again on every error state.
                            CommonUtilKt.setOnThrottledClickListener(textView3, new RetryClickAction(this));
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Function1 adapter whose click asks the activity's view model to load the categories
         * again, which sends a new LOADING state back to this observer.
         */
        public static final class RetryClickAction extends Lambda<Unit> implements Function1<View, Unit> {
            final CategoriesObserver observer;

            RetryClickAction(CategoriesObserver categoriesObserver) {
                super(1);
                this.observer = categoriesObserver;
            }

            @Override
            public Unit invoke(View view) {
                onClick(view);
                return Unit.INSTANCE;
            }

            public final void onClick(View view) {
                StarActivity.getViewModel(this.observer.activity).loadResourceCates();
            }
        }
    }

    /**
     * Only inflates a menu once the current fragment reports isPageReady(): the cancel menu while
     * active, the manage menu otherwise. A null fragment or a page that is not ready falls through
     * to super, which adds neither menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (menu != null) {
            // Once the page is ready, pick the menu for edit mode or for normal mode.
            BaseStarFragment fragment = this.currentFragment;
            Boolean active = null;
            // Boxed comparison: a null fragment gives null, which is not equal to TRUE.
            if (Intrinsics.areEqual(fragment != null ? Boolean.valueOf(fragment.isPageReady()) : null, Boolean.valueOf(true))) {
                BaseStarFragment fragment2 = this.currentFragment;
                if (fragment2 != null) {
                    active = Boolean.valueOf(fragment2.isActive());
                }
                if (Intrinsics.areEqual(active, Boolean.valueOf(true))) {
                    getMenuInflater().inflate(R.menu.menu_star_cancel, menu);
                    return true;
                }
                if (Intrinsics.areEqual(active, Boolean.valueOf(false))) {
                    getMenuInflater().inflate(R.menu.menu_star_manage, menu);
                    return true;
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * starManage turns edit mode on and cancel turns it off, and both report the item as handled
     * (true); any other item, or a null item, goes to super.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        boolean z = true;
        if (menuItem != null) {
            int itemId = menuItem.getItemId();
            if (itemId == R.id.starManage) {
                setEditMode(true);
            } else if (itemId != R.id.cancel) {
                z = super.onOptionsItemSelected(menuItem);
            } else {
                setEditMode(false);
            }
        } else {
            z = super.onOptionsItemSelected(menuItem);
        }
        return z;
    }

    @Override
    public void onPause() {
        // Stops the shared player whenever the screen leaves the foreground.
        PlayerManager.getInstance().stop();
        super.onPause();
    }

    /**
     * Order matters: initViewPager creates the adapters the observer fills, and initBottomBar
     * creates the binding that updateBottomBar reads without a null check.
     */
    public final void initViews() {
        initActionBar();
        initViewPager();
        initBottomBar();
    }

    // Caches findViewById lookups by view id.
    public View findCachedView(int i2) {
        if (this.hashMap == null) {
            this.hashMap = new HashMap();
        }
        View view = (View) this.hashMap.get(Integer.valueOf(i2));
        // A failed lookup stores null, and since get then returns null again, the id is looked up
        // afresh next time instead of staying missing.
        if (view == null) {
            view = findViewById(i2);
            this.hashMap.put(Integer.valueOf(i2), view);
        }
        return view;
    }

    /**
     * Builds the launch intent; it never sets an "action" extra, so action stays null for
     * activities started this way.
     */
    public static final class Launcher {
        public Launcher() {
        }

        /**
         * The marker argument is ignored; this only delegates to the no-argument constructor,
         * which is how Companion is created with null.
         */
        public Launcher(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }

        public final void start(Context context) {
            // Passes an empty type rather than null, so selectCategory still runs its match loop.
            start(context, "");
        }

        public final void start(Context context, String str) {
            Intent intent = new Intent(context, StarActivity.class);
            intent.putExtra("type", str);
            context.startActivity(intent);
        }
    }

    /**
     * Static accessors that let the nested static classes read and change the activity's fields
     * and call its methods through an explicit instance.
     */
    public static final CountBinding getBottomBinding(StarActivity starActivity) {
        return starActivity.bottomBinding;
    }

    public static final BaseStarFragment getCurrentFragment(StarActivity starActivity) {
        return starActivity.currentFragment;
    }

    public static final TitleNavigatorAdapter getTitleAdapter(StarActivity starActivity) {
        return starActivity.titleAdapter;
    }

    public static final ResourcePagerAdapter getPagerAdapter(StarActivity starActivity) {
        return starActivity.pagerAdapter;
    }

    public static final ResourceCateViewModel getViewModel(StarActivity starActivity) {
        return starActivity.viewModel;
    }

    public static final void callRefreshState(StarActivity starActivity) {
        starActivity.refreshState();
    }

    public static final void setCurrentFragment(StarActivity starActivity, BaseStarFragment fragment) {
        starActivity.currentFragment = fragment;
    }

    public static final void callSetEditMode(StarActivity starActivity, boolean z) {
        starActivity.setEditMode(z);
    }

    public static final void callSelectCategory(StarActivity starActivity, List list) {
        starActivity.selectCategory(list);
    }
}
