/*
 * A dialog fragment offering a single mute action, reported through MuteListener. onInitData
 * attaches throttled click handlers. A tap on the root container or the cancel button dismisses
 * the dialog. A tap on the mute text calls the listener's onMute without dismissing. Views are
 * found through a lazily built id-to-view cache that onDestroyView clears.
 */
package app.comment.reply;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.dialog.common.BaseDialogFragment2;
import app.result.CommonUtilKt;

import im.priredor.topnews.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public final class MuteDialog extends BaseDialogFragment2 {
    /**
     * Holds the simple class name, "MuteDialog".
     */
    public final static String TAG9 = MuteDialog.class.getSimpleName();

    /**
     * 当前dialog监听回调
     */
    public MuteListener listener;
    @Override
    public int getContentViewId() {
        return R.layout.layout_mute_dialog;
    }

    public final void setListener(MuteDialog.MuteListener muteListener) {
        this.listener = muteListener;
    }

    public final MuteDialog.MuteListener getListener() {
        return this.listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onInitData(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // Tapping anywhere on the root container closes the dialog without any listener callback,
        // the same as the cancel button.
        RelativeLayout root_container = (RelativeLayout) this._$_findCachedViewById(R.id.root_container);

        CommonUtilKt.setOnThrottledClickListener(root_container, new Function1<View, Unit>() {
            @Override
            public Unit invoke(@NotNull View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                dismiss();
                return Unit.INSTANCE;
            }
        });

        FrameLayout btn_cancel = (FrameLayout) _$_findCachedViewById(R.id.btn_cancel);
        CommonUtilKt.setOnThrottledClickListener(btn_cancel, new Function1<View, Unit>() {
            @Override
            public Unit invoke(@NotNull View it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                dismiss();
                return Unit.INSTANCE;
            }
        });


        // Only this lookup is null-checked; if the layout lacks the mute text, no mute action is
        // wired.
        TextView tv_mute_play = (TextView) _$_findCachedViewById(R.id.tv_mute_play);
        if (tv_mute_play != null) {
            CommonUtilKt.setOnThrottledClickListener(tv_mute_play, new Function1<View, Unit>() {
                @Override
                public Unit invoke(@NotNull View it) {
                    Intrinsics.checkParameterIsNotNull(it, "it");
                    // The dialog stays open after onMute; closing it is left to the listener.
                    if (getListener() != null) {
                        getListener().onMute();
                    }
                    return Unit.INSTANCE;
                }
            });
        }
    }

    public interface MuteListener {
        void onMute();
    }


    public static final class Companion {
    }

    /**
     * Maps boxed view ids to views under getView(), built on first use.
     */
    public HashMap viewCache;

    @Override
    public void _$_clearFindViewByIdCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    /**
     * Gives null while there is no fragment view, caching nothing. A null lookup result is stored
     * but reads as a miss, so it is searched again next time.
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
        // Clears cached views once the view is torn down, so a recreated view is looked up afresh.
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }
}
