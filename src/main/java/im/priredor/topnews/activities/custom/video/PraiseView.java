/*
 * Plays a floating-heart animation over its own content. Each call to playPraiseAnimation adds a
 * fresh centred ImageView showing the heart drawable. It then drives that view through a set of
 * scale, alpha, rotation and upward-translation animators, and removes the view when the set ends.
 * The drawable is loaded on first use through a lazy holder and reused by later hearts. The
 * factory methods each build an ObjectAnimator for one property with a given duration and start
 * delay. Because every call owns its own view and animator set, several hearts can be on screen at
 * once.
 */
package im.priredor.topnews.activities.custom.video;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Intrinsics;

import java.util.Arrays;

public final class PraiseView extends FrameLayout {

    /**
     * Context used to build each heart's ImageView. Every constructor sets it from its argument.
     */
    public Context context;
    /**
     * Rotation angles in degrees. Only index 2 (0 degrees) is read, so hearts are drawn upright.
     */
    public final float[] swayAngles;
    /**
     * Loads the heart drawable at most once, the first time a heart is shown.
     */
    public final Lazy loveDrawableLazy = LazyKt.lazy(new LoveDrawableLoader(this));

    public final void setContext(Context context) {
        this.context = context;
    }

    public final ObjectAnimator createTranslationAnimator(View view, float start, float end, long duration, long startDelay) {
        ObjectAnimator translation;
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Animates translationY in pixels; a negative end value moves the view up.
        translation = ObjectAnimator.ofFloat(view, "translationY", start, end);
        Intrinsics.checkExpressionValueIsNotNull(translation, "translation");
        translation.setInterpolator(new LinearInterpolator());
        translation.setStartDelay(startDelay);
        translation.setDuration(duration);
        return translation;
    }


    public final void playPraiseAnimation() {

        final ImageView imageView = new ImageView(context);

        AnimatorSet animatorSet = new AnimatorSet();
        // -2 is WRAP_CONTENT for both dimensions and gravity 17 is CENTER, so each heart starts in
        // the middle of the frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.gravity = 17;

        Drawable drawable = getMLoveDrawable();
        // Without a drawable, the ImageView stays empty but is still added and animated.
        if (drawable != null) {
            imageView.setImageDrawable(drawable);
        }
        imageView.setLayoutParams(layoutParams);
        this.addView(imageView);
        // Pop-in phase: scale drops from 2 to 0.9 over the first 100 ms, while the first alpha
        // animator fades the heart in from 0 to 1.
        ObjectAnimator showScaleX = this.createPropertyAnimator(imageView, "scaleX", 2f, 0.9f, 100L, 0L);
        ObjectAnimator showScaleY = this.createPropertyAnimator(imageView, "scaleY", 2f, 0.9f, 100L, 0L);
        // A single-value rotation with zero duration just sets the angle, here 0 degrees.
        float[] swayAngles = new float[1];
        swayAngles[0] = this.swayAngles[2];

        ObjectAnimator rotation = this.createRotationAnimator(imageView, 0L, 0L, Arrays.copyOf(swayAngles, swayAngles.length));
        Animator animA = this.createAlphaAnimator(imageView, 0f, 1f, 100L, 0L);
        // From 150 ms to 200 ms, the heart settles from 0.9 back to full size.
        Animator animB = this.createPropertyAnimator(imageView, "scaleX", 0.9f, 1f, 50L, 150L);
        Animator animC = this.createPropertyAnimator(imageView, "scaleY", 0.9f, 1f, 50L, 150L);
        // Starting at 400 ms, the heart rises 600 pixels over 800 ms and ends at 1200 ms.
        // Meanwhile it fades out by 700 ms and grows to three times its size by 1100 ms.
        Animator animD = this.createTranslationAnimator(imageView, 0f, -600f, 800L, 400L);
        Animator animE = this.createAlphaAnimator(imageView, 1f, 0f, 300L, 400L);
        Animator animF = this.createPropertyAnimator(imageView, "scaleX", 1f, 3f, 700L, 400L);
        Animator animG = this.createPropertyAnimator(imageView, "scaleY", 1f, 3f, 700L, 400L);

        // with() starts every animator together, and each one's own start delay staggers it. The
        // set therefore ends when the translation finishes at 1200 ms.
        animatorSet.play(showScaleX)
                .with(showScaleY)
                .with(rotation)
                .with(animA)
                .with(animB)
                .with(animC)
                .with(animD)
                .with(animE)
                .with(animF)
                .with(animG);

        animatorSet.start();

        // Removes the heart once the whole set has ended, so finished hearts do not pile up in the
        // frame.
        animatorSet.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                Intrinsics.checkParameterIsNotNull(animation, "animation");
                super.onAnimationEnd(animation);
                // Removes the child without requesting a new layout pass.
                PraiseView.this.removeViewInLayout(imageView);
            }
        });
    }

    public PraiseView(Context context) {
        super(context);
        this.swayAngles = new float[]{-30.0F, -20.0F, 0.0F, 20.0F, 30.0F};
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.setContext(context);
    }

    public PraiseView(Context context,
                               AttributeSet attrs) {
        super(context, attrs);
        this.swayAngles = new float[]{-30.0F, -20.0F, 0.0F, 20.0F, 30.0F};
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.setContext(context);
    }

    public PraiseView(Context context,
                               AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.swayAngles = new float[]{-30.0F, -20.0F, 0.0F, 20.0F, 30.0F};
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.setContext(context);
    }

    /**
     * Returns the shared heart drawable, or null if the view had no context when it was first
     * loaded.
     */
    private final Drawable getMLoveDrawable() {
        return (Drawable)loveDrawableLazy.getValue();
    }

    /**
     * General form of the translation and alpha factories for any float property, such as scaleX
     * or scaleY.
     */
    public final ObjectAnimator createPropertyAnimator(View view, String propertyName, float start, float end, long duration, long startDelay) {
        ObjectAnimator translation;
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(propertyName, "propertyName");
        translation = ObjectAnimator.ofFloat(view, propertyName, start, end);
        Intrinsics.checkExpressionValueIsNotNull(translation, "translation");
        translation.setInterpolator(new LinearInterpolator());
        translation.setStartDelay(startDelay);
        translation.setDuration(duration);
        return translation;
    }


    public final ObjectAnimator createAlphaAnimator(View view, float start, float end, long duration, long startDelay) {
        ObjectAnimator translation;
        Intrinsics.checkParameterIsNotNull(view, "view");
        translation = ObjectAnimator.ofFloat(view, "alpha", start, end);
        Intrinsics.checkExpressionValueIsNotNull(translation, "translation");
        translation.setInterpolator(new LinearInterpolator());
        translation.setStartDelay(startDelay);
        translation.setDuration(duration);
        return translation;
    }

    /**
     * Uses the identity interpolator, which gives the same linear timing as the other factories.
     * The values are copied before being handed to the animator.
     */
    public final ObjectAnimator createRotationAnimator(View view, long duration, long startDelay, float ... values) {
        ObjectAnimator rotation;
        Intrinsics.checkParameterIsNotNull(view, "view");
        Intrinsics.checkParameterIsNotNull(values, "values");
        rotation = ObjectAnimator.ofFloat(view, "rotation", Arrays.copyOf(values, values.length));
        Intrinsics.checkExpressionValueIsNotNull(rotation, "rotation");
        rotation.setDuration(duration);
        rotation.setStartDelay(startDelay);
        rotation.setInterpolator(IdentityInterpolator.instance);
        return rotation;
    }

}
