/*
 * A pager tab title that grows and shrinks as pages scroll. On top of its parent's colour change,
 * it scales linearly between mMinScale and full size and switches between bold and normal type.
 * Once both the selected and unselected text sizes are set and positive, their ratio becomes
 * mMinScale, so a title that has fully left appears at the unselected size. mSelected keeps the
 * typeface from being reset on every scroll step.
 */
package im.priredor.topnews.activities.custom.tab;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

/**
 * 带缩放效果的指示器标题
 */
public class ScaleTransitionPagerTitleView extends ColorTransitionPagerTitleView {

  /**
   * Scale of a fully unselected title. It stays 0.75 until updateMinScale replaces it.
   */
  public float mMinScale = 0.75f;
  public float mSelectedTextSize = 0f;
  public float mUnselectedTextSize = 0;

  /**
   * Records which typeface was last applied, so bold or normal is set only when the state changes.
   */
  public boolean mSelected = false;

  public ScaleTransitionPagerTitleView(Context context) {
    super(context);
  }

  @Override
  public void a(int index, int totalCount, float enterPercent, boolean leftToRight) {
    super.a(index, totalCount, enterPercent, leftToRight);  // 实现颜色渐变
    // Scale rises linearly from mMinScale at enterPercent 0 to 1 at enterPercent 1. With 0.75,
    // halfway gives 0.875.
    setScaleX(mMinScale + (1.0f - mMinScale) * enterPercent);
    setScaleY(mMinScale + (1.0f - mMinScale) * enterPercent);

    // Bold is applied on the first call with a non-negative enterPercent while the title is not
    // yet marked selected, so the switch happens at the start of the transition.
    if (enterPercent >= 0 && !mSelected) {
      setTypeface(null, Typeface.BOLD);
      mSelected = true;
    }
  }

  @Override
  public void b(int index, int totalCount, float leavePercent, boolean leftToRight) {
    super.b(index, totalCount, leavePercent, leftToRight);  // 实现颜色渐变
    // This mirrors the enter case: scale falls from 1 at leavePercent 0 to mMinScale at 1. With
    // 0.75 and leavePercent 0.4, the result is 1 - 0.25 * 0.4 = 0.9.
    setScaleX((mMinScale - 1.0f) * leavePercent + 1.0f);
    setScaleY((mMinScale - 1.0f) * leavePercent + 1.0f);

    if (leavePercent >= 0 && mSelected) {
      setTypeface(null, Typeface.NORMAL);
      mSelected = false;
    }

  }

  public float getMinScale() {
    return mMinScale;
  }

  public void setMinScale(float minScale) {
    mMinScale = minScale;
  }

  public void setSelectedTextSize(float selectedTextSize) {
    // The text is laid out at the selected size and only scaled down for other states.
    setTextSize(selectedTextSize);
    mSelectedTextSize = selectedTextSize;
    updateMinScale();
  }

  public void setUnselectedTextSize(float unselectedTextSize) {
    mUnselectedTextSize = unselectedTextSize;
    updateMinScale();
  }

  public final void updateMinScale() {
    // Runs only when both sizes are positive, which avoids dividing by zero and lets the two
    // setters be called in either order. For example, selected 18 and unselected 14 give mMinScale
    // of about 0.778.
    if (mSelectedTextSize > 0 && mUnselectedTextSize > 0) {
      setMinScale(mUnselectedTextSize / mSelectedTextSize);
    }
  }


}
