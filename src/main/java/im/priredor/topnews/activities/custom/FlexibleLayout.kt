/*
 * Handles the stretch in its own onTouchEvent. DOWN records the start Y and caches the header's
 * laid-out height once. MOVE sets the header height to that cached height plus half the downward
 * drag. UP and CANCEL put the cached height back. Calling flexible clears the cache, so the next
 * DOWN reads the new header's height.
 */
package im.priredor.topnews.activities.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

/**
 * Vertical layout whose header view (set with flexible) stretches while the user pulls down and
 * springs back to its own height on release.
 */
class FlexibleLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {
    private var header: View? = null
    private var headerHeight = 0
    private var downY = 0f

    init {
        orientation = VERTICAL
    }

    fun flexible(view: View?) {
        header = view
        headerHeight = 0
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Without a header the touch is handled as in a plain LinearLayout.
        val view = header ?: return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                // Returning true on DOWN makes this view receive the rest of the gesture. The
                // height is cached only while still 0, so a stretched height is never stored as
                // the base.
                if (headerHeight == 0) headerHeight = view.height
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = event.y - downY
                // The header grows at half the finger speed: a 120 px drag adds 60 px. An upward
                // drag, or a header not yet laid out (height 0), changes nothing.
                if (dy > 0 && headerHeight > 0) {
                    view.layoutParams = view.layoutParams.apply { height = headerHeight + (dy / 2).toInt() }
                }
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (headerHeight > 0) {
                    view.layoutParams = view.layoutParams.apply { height = headerHeight }
                }
            }
        }
        // UP and CANCEL fall through to the default handling after the header is restored.
        return super.onTouchEvent(event)
    }
}
