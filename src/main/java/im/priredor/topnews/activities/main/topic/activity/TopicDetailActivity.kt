/*
 * Opens a topic screen from any Context and builds its content view in code. onCreate sets that
 * view first, then adds or reuses the two post pages, all hidden, and shows the first through
 * selectPage, which the tabs call too. The header fills in later, when the TopicDetailViewModel's
 * topic data reaches the observer and showTopic writes the name and intro.
 */
package im.priredor.topnews.activities.main.topic.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.feed.switchmaps.TopicDetailPostFragment
import app.feed.viewmodel.TopicDetailViewModel
import app.network.api.Resource2
import app.network.api.ResultState
import im.priredor.topnews.R
import im.priredor.topnews.repository.def.topic.TopicBean

/**
 * One topic: its name and intro on top, then its posts, "hot" or "new", in two switchable
 * TopicDetailPostFragment pages. The topic id comes in the "topic_id" extra.
 */
class TopicDetailActivity : AppCompatActivity() {

    companion object {
        const val EXTRA_TOPIC_ID = "topic_id"

        @JvmStatic
        fun launch(context: Context, topicId: String?) {
            val intent = Intent(context, TopicDetailActivity::class.java)
            intent.putExtra(EXTRA_TOPIC_ID, topicId ?: "")
            // Starting an activity from a Context that is not an Activity, such as an application
            // or service context, needs FLAG_ACTIVITY_NEW_TASK.
            if (context !is android.app.Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }

        @JvmStatic
        fun start(context: Context, topicId: String?) {
            launch(context, topicId)
        }
    }

    private var topicId = ""
    private lateinit var titleView: TextView
    private lateinit var introView: TextView
    private val tabViews = ArrayList<TextView>()
    private val pages = ArrayList<Fragment>()
    private var current = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        topicId = intent?.getStringExtra(EXTRA_TOPIC_ID) ?: ""
        // Must come before the fragment transaction, because buildContent creates the container
        // with R.id.fragment_container and assigns titleView and introView, which showTopic reads
        // later.
        setContentView(buildContent())

        val hotTag = "topic_hot"
        val newTag = "topic_new"
        // Fragments restored by the system are reused, so a recreated activity shows no
        // duplicates.
        pages.add(
            supportFragmentManager.findFragmentByTag(hotTag)
                ?: TopicDetailPostFragment.newInstance(
                    TopicDetailPostFragment.Companion.DetailType.TYPE_HOT, topicId
                )
        )
        pages.add(
            supportFragmentManager.findFragmentByTag(newTag)
                ?: TopicDetailPostFragment.newInstance(
                    TopicDetailPostFragment.Companion.DetailType.TYPE_NEW, topicId
                )
        )
        val tx = supportFragmentManager.beginTransaction()
        pages.forEachIndexed { index, page ->
            if (!page.isAdded) {
                // Tags follow list order, index 0 hot and 1 new, so findFragmentByTag finds the
                // same page after recreation. Every page is hidden here, restored ones too, and
                // selectPage then shows one.
                tx.add(R.id.fragment_container, page, if (index == 0) hotTag else newTag)
            }
            tx.hide(page)
        }
        tx.commitNow()
        // After recreation current is back to -1, so the hot page is shown first whichever page
        // was open before.
        selectPage(0)

        val viewModel = ViewModelProvider(this).get(TopicDetailViewModel::class.java)
        viewModel.topicData.observe(this, Observer<Resource2<TopicBean>> {
            // Only a SUCCESS with data updates the header; other states and null data leave the
            // current text as it is.
            if (it?.status == ResultState.SUCCESS) {
                it.data?.let { bean -> showTopic(bean) }
            }
        })
        if (topicId.isNotEmpty()) {
            viewModel.loadTopic(topicId)
        }
    }

    private fun showTopic(bean: TopicBean) {
        // The name is wrapped in hash signs, so a name Cats shows as #Cats#.
        titleView.text = "#${bean.name}#"
        introView.text = bean.intro
        introView.visibility = if (bean.intro.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Shows one page and hides the other; the visibility hint drives the fragment's lazy load.
     */
    private fun selectPage(index: Int) {
        // Skipping the current index means a tap on the open tab neither recommits nor resets the
        // visibility hint.
        if (index == current) return
        val tx = supportFragmentManager.beginTransaction()
        pages.forEachIndexed { i, page ->
            if (i == index) tx.show(page) else tx.hide(page)
            page.userVisibleHint = i == index
        }
        tx.commitNowAllowingStateLoss()
        tabViews.forEachIndexed { i, tab ->
            tab.isSelected = i == index
            tab.setTypeface(null, if (i == index) Typeface.BOLD else Typeface.NORMAL)
        }
        current = index
    }

    private fun buildContent(): View {
        val density = resources.displayMetrics.density
        // Turns dp into pixels by scale, truncating; at density 2.0 dp(16) is 32 px, and at 1.5 it
        // is 24.
        fun dp(v: Int) = (v * density).toInt()

        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL

        titleView = TextView(this).apply {
            textSize = 18f
            setTypeface(null, Typeface.BOLD)
            setPadding(dp(16), dp(16), dp(16), dp(4))
        }
        introView = TextView(this).apply {
            textSize = 13f
            setPadding(dp(16), 0, dp(16), dp(8))
            visibility = View.GONE
        }
        root.addView(titleView)
        root.addView(introView)

        val tabs = LinearLayout(this).apply { orientation = LinearLayout.HORIZONTAL }
        // Tab order matches page order, so the first label's tab calls selectPage(0), the hot
        // page, and the second calls selectPage(1).
        listOf("热门", "最新").forEachIndexed { index, label ->
            val tab = TextView(this).apply {
                text = label
                textSize = 15f
                gravity = Gravity.CENTER
                setPadding(0, dp(10), 0, dp(10))
                setOnClickListener { selectPage(index) }
            }
            tabs.addView(tab, LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f))
            tabViews.add(tab)
        }
        root.addView(tabs)

        val container = FrameLayout(this).apply { id = R.id.fragment_container }
        root.addView(
            container,
            LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f)
        )
        return root
    }
}
