/*
 * Animates a LoadingIndicator by feeding it progress values from a repeating ValueAnimator and
 * redrawing on each frame. Drawing, alpha, color filter, bounds and size are passed on to the
 * painter. start either resumes from the painter's current progress, wrapping each frame with an
 * offset, or resets the painter and animates from zero. setProgress and stop set a still progress
 * value instead.
 */
package app.ui.loading

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.animation.LinearInterpolator
import androidx.interpolator.view.animation.FastOutSlowInInterpolator

class SpinnerDrawable(private val context: Context, val painter: LoadingIndicator) : Drawable(), Animatable {

    private var progress = 0f
    private var currentProgress = 0f
    private var offset = 0f
    private var isLooping = false

    /**
     * Built on first use, including a call to isRunning. It runs 0 to 1 over and over, restarting
     * each cycle, and passes every frame value to the painter.
     */
    private val animator by lazy {
        val valueAnimator = ValueAnimator.ofFloat(0f, 1f)
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            updateFraction(value, false)
            invalidateSelf()
        }

        valueAnimator.repeatCount = ValueAnimator.INFINITE
        valueAnimator.repeatMode = ValueAnimator.RESTART
        valueAnimator.interpolator = INTERPOLATOR
        valueAnimator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {
                painter.recycle()
                progress += 1f
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
                progress = 0f
            }
        })
        valueAnimator
    }


    override fun draw(canvas: Canvas?) {
        // Saving and restoring keeps any canvas changes the painter makes from reaching later
        // drawing. With a null canvas, both steps are skipped but the painter is still called.
        canvas?.save()
        painter.draw(canvas, bounds)
        canvas?.restore()
    }

    override fun setAlpha(alpha: Int) {
        painter.setAlpha(alpha)
        invalidateSelf()
    }

    override fun getIntrinsicWidth(): Int = painter.width

    override fun getIntrinsicHeight(): Int = painter.height

    override fun isRunning(): Boolean = animator.isRunning

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // super runs first, so the painter gets the bounds that were just updated.
        painter.setBounds(bounds)
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        painter.setColorFilter(colorFilter)
        invalidateSelf()
    }

    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    override fun start() {
        // Cancelling first makes each start begin a fresh cycle at fraction 0.
        animator.cancel()
        painter.recycle()
        offset = painter.progress
        // With a nonzero offset, frames are shifted by it and wrapped past 1. For example, offset
        // 0.4 and animated value 0.8 give progress 0.2, so the spinner continues from where it
        // stood.
        if (offset != 0f) {
            isLooping = true
            animator.duration = 1100
            animator.start()
        } else {
            painter.start()
            painter.stop()
            animator.duration = 1100
            animator.start()
        }
    }

    override fun stop() {
        animator.cancel()
        // Resets progress through setProgress, which does nothing if currentProgress is already 0.
        setProgress(0f)
        painter.start()
        painter.stop()
        invalidateSelf()
    }

    fun setProgress(value: Float) {
        // Values outside 0..1, or equal to the last value set here, are ignored. currentProgress
        // only tracks this method, not animator frames.
        if (value in 0.0..1.0 && currentProgress != value) {
            currentProgress = value
            painter.progress = value
            invalidateSelf()
        }
    }

    private fun drawFrame(value: Float) {
        painter.progress = ((value + offset) % 1).toFloat()
    }

    private fun updateFraction(value: Float, invalid: Boolean) {
        if (isLooping) {
            drawFrame(value)
        } else {
            painter.progress=value

        }
    }

    companion object {
        private val LINEAR_INTERPOLATOR = LinearInterpolator()
        /**
         * Eases each 0-to-1 cycle in the animator fast-out-slow-in rather than at a constant
         * speed.
         */
        val INTERPOLATOR = FastOutSlowInInterpolator()
    }

}
