/*
 * A confirmation dialog fragment that reports the user's choice through a ConfirmListener set by
 * the caller. onInitData looks up the cancel button, the dialog root, the content container and
 * the OK button through a per-fragment view cache and wires throttled click handlers to them, then
 * takes key focus to see the back key. Cancel, a tap on the root, and back all call onCancel.
 * Cancel and the root tap also dismiss. OK only calls onOk and leaves dismissing to the listener.
 * The view cache is cleared in onDestroyView.
 */
package app.comment.reply;

import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import org.jetbrains.annotations.NotNull;

import app.dialog.common.BaseDialogFragment2;
import app.result.CommonUtilKt;

import im.priredor.topnews.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class ConfirmDialog2 extends BaseDialogFragment2 {
    /**
     * 当前dialog监听回调
     */
    public ConfirmListener listener;
    @Override
    public int getContentViewId() {
        return R.layout.comment_dialog_confirm2;
    }

    @Override
    public void onInitData(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        TextView btnCancel = (TextView) _$_findCachedViewById(R.id.btnCancel);
        if (btnCancel != null) {
            CommonUtilKt.setOnThrottledClickListener(btnCancel, new Function1<View, Unit>() {
                @Override
                public Unit invoke(@NotNull View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    ConfirmDialog2.ConfirmListener listener = ConfirmDialog2.this.listener;
                    if (listener != null) {
                        listener.onCancel();
                    }
                    ConfirmDialog2.this.dismiss();
                    return Unit.INSTANCE;
                }
            });
        }

        // Tapping the root area outside the content is treated like the cancel button: notify
        // onCancel first, then dismiss.
        ConstraintLayout dialogRoot = (ConstraintLayout) _$_findCachedViewById(R.id.dialogRoot);
        if (dialogRoot != null) {
            CommonUtilKt.setOnThrottledClickListener(dialogRoot, new Function1<View, Unit>() {
                @Override
                public Unit invoke(@NotNull View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    ConfirmDialog2.ConfirmListener listener = ConfirmDialog2.this.listener;
                    if (listener != null) {
                        listener.onCancel();
                    }
                    ConfirmDialog2.this.dismiss();
                    return Unit.INSTANCE;
                }
            });
        }

        // The content area gets a handler that does nothing, so it has its own click behaviour,
        // unlike the root's cancel-and-dismiss handler.
        LinearLayout contentContainer = (LinearLayout) _$_findCachedViewById(R.id.contentContainer);
        if (contentContainer != null) {
            CommonUtilKt.setOnThrottledClickListener(contentContainer, ConfirmDialog2.NoOpClick.INSTANCE);
        }

        TextView btnOk = (TextView) _$_findCachedViewById(R.id.btnOk);
        // Unlike cancel, OK does not dismiss here; the listener must close the dialog itself if it
        // should go away.
        if (btnOk != null) {
            CommonUtilKt.setOnThrottledClickListener(btnOk, new Function1<View, Unit>() {
                @Override
                public Unit invoke(@NotNull View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    ConfirmDialog2.ConfirmListener listener = ConfirmDialog2.this.listener;
                    if (listener != null) {
                        listener.onOk();
                    }
                    return Unit.INSTANCE;
                }
            });
        }

        // The root view must be focusable in touch mode and hold focus, or its key listener would
        // not receive the back key.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // 按下返回键时回调取消
                if (event != null && event.getAction() == 0 && keyCode == 4) {
                    ConfirmDialog2.ConfirmListener listener = ConfirmDialog2.this.listener;
                    if (listener != null) {
                        listener.onCancel();
                    }
                }

                // Returning false leaves the event unconsumed, so the normal back handling still
                // runs after onCancel.
                return false;
            }
        });
    }


    public final void setListener(@NotNull ConfirmDialog2.ConfirmListener listener) {
        Intrinsics.checkParameterIsNotNull(listener, "listener");
        this.listener = listener;
    }

    public static final class NoOpClick extends Lambda<Unit> implements Function1<View, Unit> {
        public static final ConfirmDialog2.NoOpClick INSTANCE = new ConfirmDialog2.NoOpClick();

        @Override
        public Unit invoke(@NotNull View it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            return Unit.INSTANCE;
        }

        public NoOpClick() {
            super(1);
        }
    }

    public interface ConfirmListener {
        void onCancel();

        void onOk();
    }

    /**
     * Maps boxed view ids to views found under getView(); created lazily on first lookup.
     */
    public HashMap viewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Returns null while the fragment has no view, and caches nothing then. A null result from
     * findViewById is stored but reads back as null, so that id is searched again on the next
     * call.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View rootView = this.getView();
            if (rootView == null) {
                return null;
            }

            view = rootView.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }
}
