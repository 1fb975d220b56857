/*
 * Builds a new 300 ms rotation from 0 to -180 degrees about the view's center, held at the end
 * angle, for use as a lazy initializer.
 */
package im.priredor.topnews.activities.common.gallery

import android.view.animation.RotateAnimation

object RotateDownAnimationFactory : () -> RotateAnimation {
    override fun invoke(): RotateAnimation {
        return RotateAnimation(
            0F, -180F,
            RotateAnimation.RELATIVE_TO_SELF, 0.5F,
            RotateAnimation.RELATIVE_TO_SELF, .5F
        ).apply {
            duration = 300
            fillAfter = true
        }
    }
}
