/*
 * Plays a one-off tip hint: it grows a container from zero height to 110 dp, bobs the tip view up
 * 30 px and back three times, then shrinks the container to zero and hides it. playHint builds and
 * starts the sequence, and the sequence's end listener calls collapse. The object-wide isRunning
 * flag is set when the sequence actually starts and cleared only after the collapse finishes.
 */
package app.follow.recommend

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator

import app.common.AppUtils

object TipAnimator {
    private var isRunning = false

    fun playHint(tipsContainer: View, tipsView: View?) {
        // A call made while a run is in progress (until the collapse ends) is ignored.
        if (isRunning) {
            return
        }
        // With a null tipsView nothing is animated and isRunning stays false.
        if (tipsView != null) {
            val animatorSet = AnimatorSet()
            // The legs run one after another, so the container is fully expanded before the first
            // bounce; each bounce leg waits 400 ms and then moves for 300 ms, so the six legs take
            // 4200 ms.
            animatorSet.playSequentially(
                    createHeightAnimator(tipsContainer, 0, AppUtils.dp2px(110f).toInt()),
                    createTranslation(tipsView, 0f, -30f, 300, 400),
                    createTranslation(tipsView, -30f, 0f, 300, 400),

                    createTranslation(tipsView, 0f, -30f, 300, 400),
                    createTranslation(tipsView, -30f, 0f, 300, 400),
                    createTranslation(tipsView, 0f, -30f, 300, 400),
                    createTranslation(tipsView, -30f, 0f, 300, 400))
            animatorSet.addListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animator: Animator) {}
                override fun onAnimationEnd(animator: Animator) {
                    collapse(tipsContainer)
                }

                override fun onAnimationCancel(animator: Animator) {}
                override fun onAnimationStart(animator: Animator) {
                    // The container is made visible here because an earlier collapse leaves it
                    // GONE.
                    tipsContainer.visibility = View.VISIBLE
                    isRunning = true
                }
            })
            animatorSet.start()
        }
    }

    /**
     * Both duration and startDelay are in milliseconds, and start and end are translationY offsets
     * in pixels.
     */
    private fun createTranslation(target: View, start: Float, end: Float, duration: Long, startDelay: Long): ObjectAnimator {
        val animator = ObjectAnimator.ofFloat(target, "translationY", start, end)
        animator.interpolator = LinearInterpolator()
        animator.startDelay = startDelay
        animator.duration = duration
        return animator
    }

    private fun collapse(target: View) {
        // Shrinks from the current laid-out height, for example 110 dp after playHint's expansion,
        // down to 0.
        val animator = createHeightAnimator(target, target.height, 0)
        animator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                target.visibility = View.GONE
                isRunning = false
            }
        })
        animator.start()
    }

    private fun createHeightAnimator(target: View, start: Int, end: Int): ValueAnimator {
        val animator = ValueAnimator.ofInt(start, end)
        animator.addUpdateListener { valueAnimator ->
            val value = valueAnimator.animatedValue as Int
            // The params are reassigned rather than only changed, because assigning layoutParams
            // makes the view request a new layout.
            val layoutParams: ViewGroup.LayoutParams = target.layoutParams
            layoutParams.height = value
            target.layoutParams = layoutParams
        }
        return animator
    }
}
