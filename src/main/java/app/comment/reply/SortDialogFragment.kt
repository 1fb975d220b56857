/*
 * Shows a popup for picking the comment sort order, placed at a vertical position passed in
 * arguments. Tapping Hot or Time reports 0 or 1 through onSortSelected, and tapping the backdrop
 * dismisses the popup. Taps on the popup body are swallowed so they never reach the backdrop. The
 * "selected_list" argument marks which button starts selected, and "xy_location" sets the top
 * margin.
 */
package app.comment.reply

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import app.dialog.common.BaseDialogFragment2
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import h.a.b.i.callbacks.ParamAction
import im.priredor.topnews.R

class SortDialogFragment : BaseDialogFragment2() {
    /**
     * The choice handlers never dismiss the dialog, so it stays open after a pick unless the
     * receiver closes it.
     */
    var onSortSelected: ParamAction<Int>? = null

    override fun onInitData(view: View) {
        val root = view.findViewById<RelativeLayout>(R.id.dialogRoot)
        root?.setOnThrottledClickListener {
            dismiss()
        }
        val btnHot = view.findViewById<TextView>(R.id.btnHot)
        btnHot.setOnThrottledClickListener {
            onSortSelected?.invoke(0)
        }
        val btnTime = view.findViewById<TextView>(R.id.btnTime)
        btnTime.setOnThrottledClickListener {
            onSortSelected?.invoke(1)
        }
        val contentContainer = view.findViewById<LinearLayout>(R.id.contentContainer)
        // Consumes taps inside the container so they never reach dialogRoot, whose handler would
        // dismiss.
        contentContainer.setOnClickListener(NoopClickListener)
        // Without this argument the location is {0,0}, which puts the popup at the top.
        val location: IntArray = arguments?.getIntArray("xy_location") ?: IntArray(2)
        // With no arguments this is null and neither button is selected; a bundle missing the key
        // yields 0, which selects Hot.
        when (arguments?.getInt("selected_list")) {
            1 -> {
                btnTime.isSelected = true
                btnHot.isSelected = false
            }
            0 -> {
                btnHot.isSelected = true
                btnTime.isSelected = false
            }
        }
        val y: Int

        // A y below the screen height makes the popup open upward by its own height plus
        // location[0], with the other background and padding at the bottom; for y=2000, height 300
        // and location[0]=40, topMargin is 1660.
        if (location[1] > (if (context != null) AppUtils.getScreenHeight() else 0)) {
            y = location[1] - contentContainer.measuredHeight - location[0]
            contentContainer.setBackgroundResource(R.drawable.bg_comment_pop2)
            contentContainer.setPadding(0, 0, 0, if (context != null) AppUtils.dp2px(10f).toInt() else 0)
        } else {
            contentContainer.setBackgroundResource(R.drawable.bg_comment_pop)
            contentContainer.setPadding(0, if (context != null) AppUtils.dp2px(10f).toInt() else 0, 0, 0)
            y = location[1]
        }

        (contentContainer.layoutParams as RelativeLayout.LayoutParams).apply {
            topMargin = y
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun getContentViewId() = R.layout.pop_comment_sort_new


    /**
     * Its only effect is to make a view consume clicks.
     */
    object NoopClickListener : View.OnClickListener {
        override fun onClick(v: View) {
            // swallow click
        }
    }

}
