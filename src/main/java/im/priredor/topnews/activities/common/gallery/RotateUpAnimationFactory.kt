/*
 * Builds the reverse rotation, -180 back to 0 degrees about the view's center over 300 ms, held at
 * the end angle.
 */
package im.priredor.topnews.activities.common.gallery

import android.view.animation.RotateAnimation

object RotateUpAnimationFactory : () -> RotateAnimation {
    override fun invoke(): RotateAnimation {
        return RotateAnimation(
            -180F, 0F,
            RotateAnimation.RELATIVE_TO_SELF, 0.5F,
            RotateAnimation.RELATIVE_TO_SELF, .5F
        ).apply {
            duration = 300
            fillAfter = true
        }
    }
}
