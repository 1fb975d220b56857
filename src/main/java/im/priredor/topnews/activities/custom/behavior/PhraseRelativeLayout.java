/*
 * Relative layout that tags descendants through a per-child kind attribute and keeps one reference
 * per role: kind 0 as the keep view, 1 as the move view and 2 as the horizontal scroll view.
 * generateLayoutParams gives every XML child a PhraseLayoutParams, classifyChildren walks the tree
 * to fill the three fields, and the scan reruns on attach and for views added through the
 * one-argument addView. Detaching clears the references; mCanScrollX is only read from an
 * attribute and exposed through accessors.
 */
package im.priredor.topnews.activities.custom.behavior;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import im.priredor.topnews.R;

import kotlin.jvm.internal.Intrinsics;

public final class PhraseRelativeLayout extends RelativeLayout {

	public View mHorScrollView;

	public View mMoveView;

	public View mKeepView;

	/**
	 * Dimension from attribute index 0 of the layout's styleable, 0 when absent; nothing in this
	 * class uses it beyond the accessors.
	 */
	public float mCanScrollX;

	/**
	 * A later child of the same kind overwrites an earlier one, so each field holds the last match
	 * in traversal order.
	 */
	public final void classifyChildren(ViewGroup parent) {
		int count = parent.getChildCount();
		if (count - 1 >= 0) {
			int index = 0;

			while (true) {
				View child = parent.getChildAt(index);
				ViewGroup.LayoutParams params;
				if (null != child) {
					params = child.getLayoutParams();
				} else {
					params = null;
				}

				ViewGroup.LayoutParams lp = params;
				if (lp instanceof PhraseRelativeLayout.PhraseLayoutParams) {
					params = lp;
				} else {
					params = null;
				}

				PhraseRelativeLayout.PhraseLayoutParams phraseLp = (PhraseRelativeLayout.PhraseLayoutParams) params;
				Integer kind = null;
				if (phraseLp != null) {
					kind = Integer.valueOf(phraseLp.getKind());
				}

				// A child with a kind of 0 to 2 is not searched further; only children without
				// PhraseLayoutParams, or with a kind outside 0 to 2, are descended into when they
				// are ViewGroups.
				if (kind != null && kind == 0) {
					this.mKeepView = child;
				} else if (kind != null && kind == 1) {
					this.mMoveView = child;
				} else if (kind != null && kind == 2) {
					this.mHorScrollView = child;
				} else if (child instanceof ViewGroup) {
					this.classifyChildren((ViewGroup) child);
				}

				if (index == count - 1) {
					break;
				}

				++index;
			}
		}

	}

	public final float getMCanScrollX() {
		return this.mCanScrollX;
	}

	public final View getMKeepView() {
		return this.mKeepView;
	}

	public final View getMMoveView() {
		return this.mMoveView;
	}

	public final View getMHorScrollView() {
		return this.mHorScrollView;
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Re-scan at attach, when inflated children are present.
		this.classifyChildren((ViewGroup) this);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Cleared so detached views are not kept; the next attach fills them again.
		this.mHorScrollView = null;
		this.mMoveView = null;
		this.mKeepView = null;
	}

	@Override
	public void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	public final void setMCanScrollX(float canScrollX) {
		this.mCanScrollX = canScrollX;
	}

	public final void setMKeepView(View keepView) {
		this.mKeepView = keepView;
	}

	public final void setMMoveView(View moveView) {
		this.mMoveView = moveView;
	}

	public final void setMHorScrollView(View horScrollView) {
		this.mHorScrollView = horScrollView;
	}

	@Override
	public RelativeLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
		Intrinsics.checkParameterIsNotNull(attrs, "attrs");
		Context context = this.getContext();
		Intrinsics.checkExpressionValueIsNotNull(context, "context");
		// Children inflated directly into this layout get the kind attribute; one that omits it
		// reads as kind 0, so it becomes the keep view.
		return (LayoutParams) (new PhraseRelativeLayout.PhraseLayoutParams(context, attrs));
	}

	@Override
	public void removeView(View view) {
		super.removeView(view);
	}

	@Override
	public void addView(View view) {
		super.addView(view);
		ViewGroup.LayoutParams params;
		if (null != view) {
			params = view.getLayoutParams();
		} else {
			params = null;
		}

		ViewGroup.LayoutParams checkedParams;
		if (params instanceof PhraseRelativeLayout.PhraseLayoutParams) {
			checkedParams = params;
		} else {
			checkedParams = null;
		}

		PhraseRelativeLayout.PhraseLayoutParams phraseLp = (PhraseRelativeLayout.PhraseLayoutParams) checkedParams;
		Integer kind = null;
		if (phraseLp != null) {
			kind = Integer.valueOf(phraseLp.getKind());
		}

		if (kind != null && kind == 0) {
			this.mKeepView = view;
		} else if (kind != null && kind == 1) {
			this.mMoveView = view;
		} else if (kind != null && kind == 2) {
			this.mHorScrollView = view;
		} else if (view instanceof ViewGroup) {
			this.classifyChildren((ViewGroup) view);
		}
	}

	public PhraseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.classifyChildren((ViewGroup) this);
		TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PhraseRelativeLayout);
		this.mCanScrollX = (float) array.getDimension(0, 0.0F);
		array.recycle();
	}

	public PhraseRelativeLayout(Context context) {
		super(context);
		this.classifyChildren((ViewGroup) this);
	}

	@SuppressLint({"CustomViewStyleable"})
	public static final class PhraseLayoutParams extends RelativeLayout.LayoutParams {
		public int kind;

		public final int getKind() {
			return this.kind;
		}

		public PhraseLayoutParams(Context context, AttributeSet attrs) {
			super(context, attrs);
			TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PhraseScrollView);
			// Kind comes from index 0 of the PhraseScrollView styleable, defaulting to 0.
			this.kind = array.getInt(0, 0);
			array.recycle();
		}
	}
}
