/*
 * Tracks the refresh-toast slide: it marks the fragment's toastAnimating flag while the animation
 * runs and hides the view when it ends.
 */
package app.feed.square;

import android.animation.Animator;
import android.view.View;
import android.widget.TextView;

public final class ToastAnimatorListener implements Animator.AnimatorListener {
    public final TextView view;
    public final SquareFeedFragment fragment;

    public ToastAnimatorListener(TextView view, SquareFeedFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    /**
     * Runs when the slide ends; hiding the view and clearing the flag let the next refresh start a
     * new slide.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        view.setVisibility(View.GONE);
        fragment.toastAnimating = false;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        fragment.toastAnimating = true;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
