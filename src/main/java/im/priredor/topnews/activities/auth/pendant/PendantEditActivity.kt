/*
 * Connects this screen to PendantViewModel. onCreate sets up a four-column grid and the two
 * observers, shows the progress bar and asks for pendants with the arguments 0 and 20. The pendant
 * observer keeps only entries whose is_add is 1 and replaces the adapter data with them. The
 * delete observer drops the selected entries from the screen once the server answers true.
 * Selection is held in each bean's isEditSelect flag: the click handler toggles it, and the delete
 * button's label and enabled state are worked out again from it after every change.
 */
package im.priredor.topnews.activities.auth.pendant

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.network.api.ResultState
import app.pendant.PendantEditAdapter
import app.pendant.PendantViewModel
import app.result.showToast
import com.jeremyliao.liveeventbus.LiveEventBus
import im.priredor.topnews.R
import im.priredor.topnews.activities.BaseActivity
import im.priredor.topnews.repository.def.pendant.PendantBean
import org.jetbrains.anko.startActivity

/**
 * Lists the pendants the user has added, in edit mode: tapping a cell marks it, and the delete
 * button removes the marked pendants. A successful delete tells the select screen to reload
 * through "event_update_pendant_list".
 */
class PendantEditActivity : BaseActivity() {

    companion object {
        fun launch(context: Context) {
            context.startActivity<PendantEditActivity>()
        }
    }

    /**
     * Assigned in onCreate before any listener or observer that reads it is registered.
     */
    private lateinit var pendantViewModel: PendantViewModel

    /**
     * Starts with an empty list; the only items it gets come from the pendant observer.
     */
    private val adapter: PendantEditAdapter by lazy {
        PendantEditAdapter(R.layout.item_head_personality_decoration_nor, mutableListOf())
    }

    override fun getTitleStr(): String? {
        return "编辑头像挂件"
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_pendant_edit
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this activity, so it outlives a
        // configuration change while the activity stays.
        pendantViewModel = ViewModelProviders.of(this).get(PendantViewModel::class.java)

        findViewById<RecyclerView>(R.id.recyclerView)?.layoutManager = GridLayoutManager(this, 4)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = adapter
        adapter.setOnItemClickListener { _, _, position ->
            val bean = adapter.data.getOrNull(position) ?: return@setOnItemClickListener
            bean.isEditSelect = !bean.isEditSelect
            adapter.notifyItemChanged(position)
            updateDeleteButton()
        }
        findViewById<TextView>(R.id.tv_delete)?.setOnClickListener {
            // The beans in this copy are the adapter's own objects, so their isEditSelect flags
            // stay set until the delete observer filters the adapter data by the same flag.
            val selected = ArrayList<PendantBean>(adapter.data.filter { it.isEditSelect })
            pendantViewModel.deletePendants(selected)
        }

        observeViewModel()
        findViewById<ProgressBar>(R.id.progress)?.visibility = View.VISIBLE
        // Both the SUCCESS and ERROR branches of the pendant observer hide the progress bar again.
        pendantViewModel.loadPendants(0, 20)
        // With the adapter still empty the count is 0, so the delete button starts disabled.
        updateDeleteButton()
    }

    private fun observeViewModel() {
        pendantViewModel.pendantLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    // Pagination is taken from the server response before filtering, so it follows
                    // the server page and not the number of entries kept.
                    pendantViewModel.setPagination(it.data?.pagination)
                    // Only pendants the user has added can be deleted.
                    val list = it.data?.data.orEmpty().filter { bean -> bean.is_add == 1 }
                    // Every kept bean is flagged for the edit presentation before it reaches the
                    // adapter.
                    list.forEach { bean -> bean.isEdit = true }
                    adapter.setNewData(list.toMutableList())
                    updateDeleteButton()
                }
                ResultState.ERROR -> {
                    findViewById<ProgressBar>(R.id.progress)?.visibility = View.GONE
                    showToast(it.message ?: getString(R.string.net_error))
                }
                else -> {
                }
            }
        })
        pendantViewModel.deleteLiveData.observe(this, Observer {
            when (it?.status) {
                ResultState.SUCCESS -> {
                    // Only a data value of exactly true counts as success; false or null leaves
                    // the list as it is and shows no message.
                    if (it.data?.data == true) {
                        // Keeps the beans that are not marked: of 5 items with 2 marked, 3 stay on
                        // screen.
                        val remaining = adapter.data.filter { bean -> !bean.isEditSelect }
                        adapter.setNewData(remaining.toMutableList())
                        updateDeleteButton()
                        // Tells every subscriber to this key, such as the select screen, that the
                        // pendant list has changed.
                        LiveEventBus.get<Any>("event_update_pendant_list").post(true)
                    }
                }
                ResultState.ERROR -> {
                    showToast(it.message ?: getString(R.string.net_error))
                }
                else -> {
                }
            }
        })
    }

    private fun updateDeleteButton() {
        // With 3 marked beans the button is enabled and its label shows 3; with 0 it is disabled
        // and shows the plain label.
        val count = adapter.data.count { it.isEditSelect }
        findViewById<TextView>(R.id.tv_delete)?.apply {
            isEnabled = count > 0
            text = if (count > 0) "删除($count)" else "删除"
        }
    }
}
