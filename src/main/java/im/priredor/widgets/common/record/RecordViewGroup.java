/*
 * Keeps a RecordView and a RecordSendView stacked full-size in one FrameLayout, taking them from
 * the inflated layout or creating them. setRecordViewListener installs one Relay on both children;
 * the relay forwards each callback to the stored listener and moves between the two steps through
 * showRecorder and showSendStep. The child fields are filled only by ensureChildren, from
 * onFinishInflate or setRecordViewListener, so showRecorder and showSendStep need one of those to
 * have run first.
 */
package im.priredor.widgets.common.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Voice panel: the RecordView records a clip, then the RecordSendView over it lets the user play,
 * send or cancel that clip. Both report to the one listener set here.
 */
public final class RecordViewGroup extends FrameLayout {

    /** Clips shorter than this, in milliseconds, get no send step. */
    public static final long MIN_SEND_DURATION = 1000L;

    public RecordView recordView;
    public RecordSendView recordSendView;
    public RecordViewListener recordViewListener;

    public RecordViewGroup(Context context) {
        super(context);
    }

    public RecordViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordViewGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children declared in XML exist only once inflation has finished, so the lookup here
        // finds them instead of creating duplicates.
        ensureChildren();
    }

    /**
     * Uses the RecordView and RecordSendView of the layout, and adds whichever of them is missing.
     */
    public final void ensureChildren() {
        // A field already set is kept, so repeated calls add no further views.
        if (recordView == null) {
            recordView = findChild(this, RecordView.class);
            if (recordView == null) {
                recordView = new RecordView(getContext());
                addView(recordView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        if (recordSendView == null) {
            recordSendView = findChild(this, RecordSendView.class);
            if (recordSendView == null) {
                recordSendView = new RecordSendView(getContext());
                addView(recordSendView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
    }

    public final void setRecordViewListener(RecordViewListener listener) {
        ensureChildren();
        this.recordViewListener = listener;
        // A null listener sets null on both children, detaching them; otherwise one new Relay is
        // shared by both, and it reads recordViewListener at call time.
        RecordViewListener relay = listener != null ? new Relay() : null;
        recordView.setRecordViewListener(relay);
        recordSendView.setRecordViewListener(relay);
    }

    public final void showRecorder() {
        recordSendView.setVisibility(View.GONE);
        recordView.setVisibility(View.VISIBLE);
    }

    public final void showSendStep(long duration) {
        recordSendView.setMRecodeTime(duration);
        // The label gets whole seconds, truncated, so 2750 ms shows 2; the full duration goes to
        // setMRecodeTime.
        recordSendView.setTimeText((int) (duration / 1000));
        // INVISIBLE rather than GONE keeps the recorder's place in the layout while the send view
        // covers it.
        recordView.setVisibility(View.INVISIBLE);
        recordSendView.setVisibility(View.VISIBLE);
    }

    /**
     * Searches depth-first in child order: each child is tested before its own descendants,
     * subclasses match through isInstance, the parent itself is not tested, and null means no
     * match. The cast is checked by isInstance.
     */
    @SuppressWarnings("unchecked")
    public static <T extends View> T findChild(ViewGroup parent, Class<T> type) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (type.isInstance(child)) {
                return (T) child;
            }
            if (child instanceof ViewGroup) {
                T found = findChild((ViewGroup) child, type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Passes every callback on to the listener, and switches between recorder and send step.
     */
    public final class Relay implements RecordViewListener {

        @Override
        public Boolean onRecordPre() {
            // Returns the listener's answer, or null when none is set.
            return recordViewListener != null ? recordViewListener.onRecordPre() : null;
        }

        @Override
        public void onRecordStart() {
            if (recordViewListener != null) {
                recordViewListener.onRecordStart();
            }
        }

        @Override
        public void onRecordStop(long duration, boolean send) {
            if (recordViewListener != null) {
                recordViewListener.onRecordStop(duration, send);
            }
            // A clip long enough and not taken as it is waits for play, send or cancel.
            if (!send && duration >= MIN_SEND_DURATION) {
                showSendStep(duration);
            }
        }

        @Override
        public void onRecordPause() {
            if (recordViewListener != null) {
                recordViewListener.onRecordPause();
            }
        }

        @Override
        public void onRecordPlay() {
            if (recordViewListener != null) {
                recordViewListener.onRecordPlay();
            }
        }

        @Override
        public void onRecordSend() {
            // The recorder is shown again before the listener is told, as on cancel.
            showRecorder();
            if (recordViewListener != null) {
                recordViewListener.onRecordSend();
            }
        }

        @Override
        public void onRecordCancel() {
            showRecorder();
            if (recordViewListener != null) {
                recordViewListener.onRecordCancel();
            }
        }

        @Override
        public void showKeyboardFor(View view) {
            if (recordViewListener != null) {
                recordViewListener.showKeyboardFor(view);
            }
        }

        @Override
        public void hideKeyboardFor(View view) {
            if (recordViewListener != null) {
                recordViewListener.hideKeyboardFor(view);
            }
        }
    }
}
