package app.follow.recommend

import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.ImageView

/**
 * Draws attention to the "more" entry of the recommended-users row: the entry is shown and its
 * refresh icon turns twice, 600 ms a turn.
 */
class RefreshLeadAnimator {
    companion object {
        private const val TURN_DURATION = 600L
        private const val TURNS = 2

        fun start(leadView: View?, iconView: ImageView?) {
            leadView?.visibility = View.VISIBLE
            iconView ?: return
            // A new call replaces a running turn (ViewPropertyAnimator cancels the old one), and
            // the rotation is reset so the icon always ends upright.
            iconView.animate().cancel()
            iconView.rotation = 0f
            iconView.animate()
                .rotation(360f * TURNS)
                .setDuration(TURN_DURATION * TURNS)
                .setInterpolator(LinearInterpolator())
                .withEndAction { iconView.rotation = 0f }
                .start()
        }
    }
}
