/*
 * Tracks the soft keyboard by measuring the window's visible display frame on each global layout
 * pass. When that height changes, it pins a chosen child, by default the first one, so that the
 * child's bottom sits at the new visible height. A listener is told when the keyboard flips
 * between shown and hidden. onAttachedToWindow registers the layout listener and picks the child,
 * onLayout caches the child's bounds, and updateKeyboardState measures, moves and notifies.
 */
package im.priredor.topnews.activities.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import app.result.AppHelperKt;

import java.lang.ref.WeakReference;

public class InputRootRelativeLayout extends RelativeLayout {
    /**
     * Last state reported to the listener; it starts false, so the first notification comes when a
     * shown keyboard is detected.
     */
    public boolean keyboardVisible;
    /**
     * Layout height captured on the first frame change and kept as the reference for the ratio
     * test.
     */
    public int originalHeight;
    public TranslateAnimation translateAnimation;
    /**
     * Left, top, right and bottom of the move view from the last onLayout; a move reuses only left
     * and right.
     */
    public final int[] moveViewBounds = new int[4];
    /**
     * Held weakly so this layout does not keep a removed child alive.
     */
    public WeakReference<View> moveViewRef;
    public OnKeyBoardChangeListener keyboardListener;
    public int lastWindowHeight;
    public boolean autoMoveEnabled;
    public ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public interface OnKeyBoardChangeListener {
        void onKeyboardChanged(boolean visible, int windowHeight, int originalHeight);
    }

    public InputRootRelativeLayout(Context context) {
        super(context);
        this.translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        // -1 makes the first layout pass always count as a change.
        this.lastWindowHeight = -1;
        this.autoMoveEnabled = true;
        init(context);
    }

    public InputRootRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        this.lastWindowHeight = -1;
        this.autoMoveEnabled = true;
        init(context);
    }

    public InputRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        this.lastWindowHeight = -1;
        this.autoMoveEnabled = true;
        init(context);
    }

    @TargetApi(21)
    public InputRootRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_PARENT, 1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
        this.lastWindowHeight = -1;
        this.autoMoveEnabled = true;
        init(context);
    }

    public final void init(Context context) {
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        this.translateAnimation.setDuration(65L);
        if (this.globalLayoutListener == null) {
            // Created once and kept, so onDetachedFromWindow removes the same instance that was
            // added and attaching again does not add a second listener.
            this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    InputRootRelativeLayout.this.updateKeyboardState();
                }
            };
        }

        // Falls back to the first child when no live move view is set.
        this.ensureMoveView();
        this.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
    }

    @Override
    public void onDetachedFromWindow() {
        if (this.moveViewRef != null && this.moveViewRef.get() != null) {
            ((View) this.moveViewRef.get()).clearAnimation();
        }

        if (this.globalLayoutListener != null) {
            this.getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
        }

        super.onDetachedFromWindow();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Read after super.onLayout so the values reflect this pass.
        if (this.moveViewRef != null && this.moveViewRef.get() != null) {
            this.moveViewBounds[0] = ((View) this.moveViewRef.get()).getLeft();
            this.moveViewBounds[1] = ((View) this.moveViewRef.get()).getTop();
            this.moveViewBounds[2] = ((View) this.moveViewRef.get()).getRight();
            this.moveViewBounds[3] = ((View) this.moveViewRef.get()).getBottom();
        }

    }

    public final void updateKeyboardState() {
        Rect rect = new Rect();
        this.getWindowVisibleDisplayFrame(rect);
        int windowHeight = rect.bottom - rect.top;
        // Global layout fires often, and only a change in visible height is processed.
        if (this.lastWindowHeight != windowHeight) {
            this.lastWindowHeight = windowHeight;
            // If the view has no height yet, originalHeight stays 0 and is read again on the next
            // change.
            if (this.originalHeight <= 0) {
                this.originalHeight = this.getHeight();
            }

            // The keyboard counts as shown once the visible frame drops below 80% of the original height
            boolean visible = (double) windowHeight / (double) this.originalHeight < 0.8D;
            if (this.moveViewRef != null && this.moveViewRef.get() != null) {
                int viewBottom = ((View) this.moveViewRef.get()).getBottom();
                // The child keeps its height and is laid out so its bottom equals the visible
                // height, with left and right from the cached bounds.
                if (this.autoMoveEnabled && viewBottom != windowHeight) {
                    ((View) this.moveViewRef.get()).layout(this.moveViewBounds[0], windowHeight - ((View) this.moveViewRef.get()).getHeight(), this.moveViewBounds[2], windowHeight);
                }
            }

            // This is a one-shot opt-out: the flag returns to true after each processed change, so
            // a false passed to showKeyboard or hideKeyboard skips only one move.
            if (!this.autoMoveEnabled) {
                this.autoMoveEnabled = true;
            }

            // The listener hears only flips between shown and hidden, not every change in height.
            if (visible != this.keyboardVisible) {
                if (this.keyboardListener != null) {
                    this.keyboardListener.onKeyboardChanged(visible, windowHeight, this.originalHeight);
                }

                this.keyboardVisible = visible;
            }

        }
    }

    public void setMoveView(View moveView) {
        this.bindMoveView(moveView, false);
    }

    public void setOnKeyBoardChangeListener(OnKeyBoardChangeListener listener) {
        this.keyboardListener = listener;
    }

    public void bindMoveView(View moveView, boolean useTranslation) {
        // Null is ignored and the previous view stays; requestLayout lets onLayout cache the new
        // view's bounds.
        if (moveView != null) {
            this.moveViewRef = new WeakReference(moveView);
            this.requestLayout();
        }
    }

    public final void ensureMoveView() {
        if (this.getChildCount() > 0 && (this.moveViewRef == null || this.moveViewRef.get() == null)) {
            this.setMoveView(this.getChildAt(0));
        }

    }

    /**
     * Stores autoMove for the next processed frame change, then returns what the AppHelperKt
     * helper returns for target.
     */
    public boolean showKeyboard(View target, Boolean autoMove) {
        this.autoMoveEnabled = autoMove;
        return AppHelperKt.hideSoftInputMethod(this.getContext(), target);
    }

    public void showKeyboardDefault(View target) {
        this.showKeyboard(target, true);
    }

    /**
     * Like showKeyboard: the flag is stored first, then the helper's result is returned.
     */
    public boolean hideKeyboard(View target, Boolean autoMove) {
        this.autoMoveEnabled = autoMove;
        return AppHelperKt.showSoftInputMethod(this.getContext(), target);
    }

    public void hideKeyboardDefault(View target) {
        this.hideKeyboard(target, true);
    }
}
