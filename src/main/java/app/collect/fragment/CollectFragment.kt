/*
 * The overrides plug the wallpaper page into BaseStarFragment: they supply its adapter, its grid
 * layout and spacing, its empty text, the resource type it holds and the action of the add button.
 */
package app.collect.fragment

import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.collect.adapter.CollectAdapter
import app.crop.DiffListAdapter
import app.search.images.UniformSpaceDecoration
import im.priredor.topnews.activities.custom.recyclerview.CatchErrorGridLayoutManager
import im.priredor.topnews.repository.def.star.CollectModel
import im.priredor.topnews.repository.def.star.ResourceType

/**
 * Collected wallpapers: a 3-column grid of images, with the import-from-local button shown on the
 * empty page.
 */
class CollectFragment : BaseStarFragment() {

    /**
     * Each selection change in the adapter is forwarded to the inherited listCallback; while that
     * callback is null, changes are dropped.
     */
    override fun createAdapter(): DiffListAdapter<CollectModel> {
        val collectAdapter = CollectAdapter(this)
        collectAdapter.setListener(object : CollectAdapter.OnSelectionChangedListener {
            override fun onSelectionChanged(selection: List<CollectModel>) {
                listCallback?.invoke(selection)
            }
        })
        return collectAdapter
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        val manager = CatchErrorGridLayoutManager(context, 3)
        // The load-more footer (last position) spans the whole row.
        manager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            // With load-more on and 10 positions (9 images plus the footer), position 9 gets all 3
            // spans and the rest get 1 each; with load-more off, the last image takes a single
            // cell.
            override fun getSpanSize(position: Int): Int =
                if (binding.recyclerView.loadMoreEnabled && position == manager.itemCount - 1) manager.spanCount else 1
        }
        return manager
    }

    override fun createItemDecoration(): RecyclerView.ItemDecoration = UniformSpaceDecoration()

    override fun getEmptyText(): String = "你还没有收藏壁纸"

    /**
     * WAPPER is the type that selects which collected resources this page shows.
     */
    override fun getResourceType(): ResourceType = ResourceType.WAPPER

    override fun isAddVisible(): Boolean = true

    /**
     * The page has no setup to wait for, so it reports ready at once.
     */
    override fun isPageReady(): Boolean = true

    override fun onAddClicked(view: View) {
        // Ignored while editing, like the other image pages.
        if (!isActive()) {
            // Outside edit mode, a tap starts with a storage permission request.
            requestStoragePermission()
        }
    }

    companion object {
        /**
         * The fragment takes no arguments, so a plain constructor call is enough.
         */
        fun newInstance(): CollectFragment = CollectFragment()
    }
}
