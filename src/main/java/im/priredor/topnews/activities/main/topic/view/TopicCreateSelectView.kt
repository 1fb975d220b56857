/*
 * A topic list panel that slides up and down within its own height. slideIn moves translationY
 * from the view's height to 0 and slideOut moves it back, then hides it; toggle picks between them
 * by current visibility. The animating flag makes either slide ignore calls while another runs,
 * and visibility checks skip redundant calls. The view is disabled except while shown, and
 * onSelectListener hears true when a slide-in starts and false when a slide-out ends. Item clicks
 * and the "more" view are forwarded to the host through onClickItem and onClickMore.
 */
package im.priredor.topnews.activities.main.topic.view

import android.animation.Animator
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import im.priredor.topnews.R
import app.topic.adapter.TopicSimpleAdapter
import im.priredor.topnews.repository.def.topic.TopicBean
import app.common.Logger

class TopicCreateSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {
    /**
     * Looked up on each access; valid once setupViews has inflated the layout.
     */
    private val recycle_view: RecyclerView get() = findViewById(R.id.recycle_view)
    private val tv_more: View get() = findViewById(R.id.tv_more)

    private val adapter =
        TopicSimpleAdapter(null)

    /**
     * The click listeners read the callback fields only at click time, so hosts may set them any
     * time after construction.
     */
    init {
        setupViews()
    }


    var onClickItem: ((TopicBean) -> Unit)? = null
    var onClickMore: (() -> Unit)? = null
    var onSelectListener: ((Boolean) -> Unit)? = null

    fun setupViews() {
        View.inflate(context, R.layout.topic_create_select_view, this)
        recycle_view.layoutManager = LinearLayoutManager(context)
        recycle_view.adapter = adapter
        // Each row's data is taken to be a TopicBean.
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            onClickItem?.invoke(baseAdapter.data[position] as TopicBean)
        }

        tv_more.setOnClickListener {
            onClickMore?.invoke()
        }

        // Stays disabled until a slide-in starts.
        isEnabled = false
    }


    /**
     * True from animation start to animation end; both slides check it.
     */
    private var animating = false

    fun slideIn() {
        // An empty list is never shown.
        if (adapter.data.isEmpty()) {
            return
        }

        if (animating) {
            return
        }


        // Visibility turns VISIBLE only at animation start, so this skips a second slide-in once
        // one has begun.
        if (visibility == View.VISIBLE) {
            return
        }

        // Jumps to fully below its resting place so the slide starts offscreen.
        translationY = height.toFloat()

        Logger.logInfo("translationY", "translationY$translationY")
        val objectAnimator = ObjectAnimator.ofFloat(
            this, "translationY", 0f
        )
        objectAnimator.duration = 200
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            override fun onAnimationEnd(p0: Animator?) {
                animating = false
            }

            override fun onAnimationCancel(p0: Animator?) {

            }

            // Made visible at the start so the movement is seen, and the host is told before it
            // ends.
            override fun onAnimationStart(p0: Animator?) {
                animating = true
                visibility = View.VISIBLE
                onSelectListener?.invoke(true)
                isEnabled = true
            }
        })
        objectAnimator.start()
    }

    fun toggle() {
        if (visibility == View.VISIBLE) {
            slideOut()
        } else {
            slideIn()
        }
    }

    fun setNewData(data: List<TopicBean>) {
        // An empty list here makes later slideIn calls do nothing.
        adapter.setNewData(data)
    }

    fun getMAdapter(): TopicSimpleAdapter {
        return adapter
    }

    fun slideOut() {
        if (animating) {
            return
        }

        // Already hidden, so there is nothing to slide out.
        if (visibility == View.GONE) {
            return
        }

        val objectAnimator = ObjectAnimator.ofFloat(
            this, "translationY", height.toFloat()
        )
        objectAnimator.duration = 200
        objectAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(p0: Animator?) {

            }

            // Hidden and disabled only after the slide finishes, then the host is told.
            override fun onAnimationEnd(p0: Animator?) {
                animating = false
                visibility = View.GONE
                isEnabled = false
                onSelectListener?.invoke(false)
            }

            override fun onAnimationCancel(p0: Animator?) {
            }

            override fun onAnimationStart(p0: Animator?) {
                animating = true
            }
        })
        objectAnimator.start()
    }
}
