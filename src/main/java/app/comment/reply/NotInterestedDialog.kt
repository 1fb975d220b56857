/*
 * Shows a two-option popup placed at a vertical offset taken from arguments. Tapping
 * btn_not_interested passes 0 to onOptionSelected and btn_look_over passes 1; the dialog does not
 * close itself after either. Tapping the root outside the content closes it. The content box's top
 * margin and rounded background depend on whether the given y is past the screen height.
 */
package app.comment.reply

import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import h.a.b.i.callbacks.ParamAction
import app.dialog.common.BaseDialogFragment2
import app.common.AppUtils
import app.result.setOnThrottledClickListener
import im.priredor.topnews.R

class NotInterestedDialog : BaseDialogFragment2() {
    /**
     * While null, option taps do nothing and the dialog stays open.
     */
    var onOptionSelected: ParamAction<Int>? = null

    override fun getContentViewId(): Int = R.layout.dialog_not_interested

    override fun onInitData(view: View) {
        requireView().findViewById<RelativeLayout>(R.id.dialogRoot)?.setOnThrottledClickListener { dismiss() }
        requireView().findViewById<TextView>(R.id.btn_not_interested).setOnThrottledClickListener { onOptionSelected?.invoke(0) }
        requireView().findViewById<TextView>(R.id.btn_look_over).setOnThrottledClickListener { onOptionSelected?.invoke(1) }
        // A no-op click on the content box stops taps inside it from reaching the root, whose
        // click closes the dialog.
        requireView().findViewById<LinearLayout>(R.id.contentContainer).setOnClickListener(NoOpClickListener)
        // Without the argument the position defaults to (0, 0), which puts the box at the top.
        val xyLoc = arguments?.getIntArray("xy_location") ?: intArrayOf(0, 0)
        val selectedStyle = arguments?.getInt("selected_list")
        var bottomHeight = xyLoc[1]
        // A null context gives height 0, so any positive y takes the upper branch.
        var screenHeight = if (context != null) AppUtils.getScreenHeight() else 0
        // Past the screen the box moves up: y 2000, screen 1900, measured height 300 and xyLoc[0]
        // 50 give a margin of 1650 and top-rounded corners.
        if (bottomHeight > screenHeight) {
            with(requireView().findViewById<LinearLayout>(R.id.contentContainer)) {
                bottomHeight = xyLoc[1] - measuredHeight -xyLoc[0]
                setBackgroundResource(R.drawable.draw_radius_top_white)
            }
        } else {
            with(requireView().findViewById<LinearLayout>(R.id.contentContainer)) {
                setBackgroundResource(R.drawable.draw_radius_bottom_white)
                bottomHeight = xyLoc[1]
            }
        }
        (requireView().findViewById<LinearLayout>(R.id.contentContainer).layoutParams as RelativeLayout.LayoutParams).topMargin=bottomHeight
    }

    object NoOpClickListener : View.OnClickListener {
        override fun onClick(v: View?) {}
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
