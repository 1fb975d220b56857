/*
 * A RecyclerView that wraps every non-null adapter in a HeaderFooterAdapter and can optionally
 * leave mostly horizontal drags to its child views. setAdapter builds the wrapper, and the header
 * and footer methods act only on that wrapper. They must therefore be called after an adapter is
 * set. The touch fields carry state between calls of onInterceptTouchEvent: a down event records
 * the start point, and later move events are measured against it.
 */
package im.priredor.topnews.activities.custom.recyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.loading.HeaderFooterAdapter;

/**
 * 可添加 Header 和 Footer 的 RecyclerView，设置的 Adapter 会被包装为 HeaderFooterAdapter
 */
public final class BaseRecyclerView extends androidx.recyclerview.widget.RecyclerView {

    /**
     * Off by default; while false, onInterceptTouchEvent behaves exactly like the parent's.
     */
    public boolean interceptTouch;
    public float downX, downY;
    /**
     * Pixels a drag must exceed before a mostly horizontal move is left to children, read once
     * from the view configuration's paging slop.
     */
    public int touchSlop;
    /**
     * Null until a non-null adapter is set, and reset to null when setAdapter receives null.
     */
    public HeaderFooterAdapter wrapperAdapter;

    public BaseRecyclerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    public BaseRecyclerView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    public BaseRecyclerView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        touchSlop = ViewConfiguration.get(getContext()).getScaledPagingTouchSlop();
    }

    public final void addFooterView(View footer) {
        // With no adapter there is no wrapper, so the view is dropped rather than kept for later.
        if (wrapperAdapter != null) {
            wrapperAdapter.addFooter(footer);
        }
    }

    public final void addFooterViewAt(int index, View footer) {
        if (wrapperAdapter != null) {
            wrapperAdapter.insertFooter(index, footer);
        }
    }

    public final void addHeaderView(View header) {
        if (wrapperAdapter != null) {
            wrapperAdapter.addHeader(header);
        }
    }

    public final void removeFooterView(View footer) {
        if (wrapperAdapter != null) {
            wrapperAdapter.removeFooter(footer);
        }
    }

    public final void removeHeaderView(View header) {
        if (wrapperAdapter != null) {
            wrapperAdapter.removeHeader(header);
        }
    }

    // 开启 interceptTouch 后，水平方向滑动超过 touchSlop 时不拦截事件，交给子 View 处理
    @Override
    public boolean onInterceptTouchEvent(MotionEvent motionEvent) {
        if (interceptTouch) {
            Integer action = null;
            if (motionEvent != null) {
                action = motionEvent.getAction();
            }

            if (action == null || action.intValue() != 0) {
                if (action != null && action.intValue() == 2) {
                    // On ACTION_MOVE (2), take for example dx 30 and dy 10: horizontal wins and
                    // the distance is about 31.6. With a slop of 16 the event is therefore not
                    // intercepted, while vertical or short moves fall through to the parent.
                    float f = (float) Math.abs(motionEvent.getX() - downX);
                    float f2 = (float) Math.abs(motionEvent.getY() - downY);
                    if (f > f2 && Math.sqrt((double) f * f + f2 * f2) > touchSlop) {
                        return false;
                    }

                } else if ((action == null || action.intValue() != 1) && action != null) {
                    action.intValue();
                }
            } else {
                // ACTION_DOWN (0) stores the start point that later moves are compared with.
                downX = motionEvent.getX();
                downY = motionEvent.getY();
            }
        }
        return super.onInterceptTouchEvent(motionEvent);
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        HeaderFooterAdapter headerFooterAdapter;
        if (adapter != null) {
            headerFooterAdapter = new HeaderFooterAdapter(adapter);
        } else {
            headerFooterAdapter = null;
        }
        // Each call builds a fresh wrapper, so headers and footers added to the previous one are
        // not carried over.
        wrapperAdapter = headerFooterAdapter;
        super.setAdapter(headerFooterAdapter);
    }
}
