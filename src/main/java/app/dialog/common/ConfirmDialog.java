/*
 * Configurable confirmation dialog with a title, a message, an optional icon, cancel and OK
 * buttons, and an optional text input mode. The setters only store values in fields. onInitData,
 * which the base class posts after the view is created, reads those fields once and applies them
 * to the layout, so configuration must be set before show to take effect. Button taps and root
 * taps report to the ActionListener and dismiss the dialog, and the back key is routed to the
 * cancel button. Every dismissal ends in the DismissListener. View lookups go through a
 * per-instance id-to-view cache that is cleared when the view is destroyed.
 */
package app.dialog.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import im.priredor.widgets.R;
import im.priredor.widgets.views.MaxLengthEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.HashMap;

public class ConfirmDialog extends BaseDialogFragment2 {
    public String title;
    public CharSequence message;
    public String leftText;
    public String rightText;
    /**
     * These are color resource ids, resolved with ContextCompat.getColor, not ARGB values; 0 keeps
     * the layout's color.
     */
    public int leftTextColor;
    public int rightTextColor;
    /**
     * Drawable resource ids for the button backgrounds; 0 keeps the layout's background.
     */
    public int leftBg;
    public int rightBg;
    /**
     * Drawable resource id for the icon; 0 leaves the layout's image in place.
     */
    public int iconRes;
    public boolean titleBold;

    public boolean centerText;
    public boolean hideLeftButton;
    public boolean editMode;
    /**
     * Passed to the input view's setMaxWidth in edit mode.
     */
    public int maxInputWidth = 8;
    /**
     * Receives the input text when OK is tapped in edit mode. It runs instead of dismissing, so it
     * must close the dialog itself if that is wanted.
     */
    public Function1<? super String, Unit> inputCallback;
    public ActionListener actionListener;
    public DismissListener dismissListener;

    public interface ActionListener {
        void onCancel();

        void onOk();
    }

    public interface DismissListener {
        void onDismiss();
    }

    @Override
    public int getContentViewId() {
        return R.layout.widget_dialog_common;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
        // The listener runs after the base handling, for any dismissal: a button tap, a root tap
        // or dismiss() from elsewhere.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void onInitData(View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");

        if (iconRes != 0) {
            ImageView imageView = (ImageView) _$_findCachedViewById(R.id.iv_common_icon);
            if (imageView != null) {
                imageView.setImageResource(iconRes);
            }
        }

        // A null title leaves the title view at its layout visibility. A set title is shown and is
        // made bold only if titleBold is true.
        if (title != null) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.tv_common_title);
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }

            textView = (TextView) _$_findCachedViewById(R.id.tv_common_title);
            if (textView != null) {
                textView.setText(title);
            }

            if (titleBold) {
                TextView textView2 = (TextView) _$_findCachedViewById(R.id.tv_common_title);
                if (textView2 != null) {
                    textView2.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                }
            }
        }

        if (message != null) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.tv_common_context);
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
            }

            textView = (TextView) _$_findCachedViewById(R.id.tv_common_context);
            if (textView != null) {
                textView.setText(message);
            }
        }
        // Gravity and link handling apply even when there is no message. setMessageLinkable(true)
        // lets links in a spanned message respond to taps.
        TextView tvContext = (TextView) _$_findCachedViewById(R.id.tv_common_context);
        if (tvContext != null) {
            tvContext.setGravity(centerText ? Gravity.CENTER : Gravity.LEFT);
        }
        setMessageLinkable(true);

        if (leftText != null) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.btnCancel);
            if (textView != null) {
                textView.setText(leftText);
            }
        }
        // Resolving a color needs a Context; while the fragment is detached, the color is skipped.
        if (leftTextColor != 0) {
            Context it = getContext();
            if (it != null) {
                TextView textView = (TextView) _$_findCachedViewById(R.id.btnCancel);
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(it, leftTextColor));
                }
            }
        }
        if (rightTextColor != 0) {
            Context it = getContext();
            if (it != null) {
                TextView textView = (TextView) _$_findCachedViewById(R.id.btnOk);
                if (textView != null) {
                    textView.setTextColor(ContextCompat.getColor(it, rightTextColor));
                }
            }
        }
        if (rightText != null) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.btnOk);
            if (textView != null) {
                textView.setText(rightText);
            }
        }
        if (leftBg != 0) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.btnCancel);
            if (textView != null) {
                textView.setBackgroundResource(leftBg);
            }
        }
        if (rightBg != 0) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.btnOk);
            if (textView != null) {
                textView.setBackgroundResource(rightBg);
            }
        }
        // Cancel reports to the listener before dismissing, so the listener runs while the dialog
        // is still showing.
        TextView btnCancel = (TextView) _$_findCachedViewById(R.id.btnCancel);
        if (btnCancel != null) {
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    ActionListener actionlistener = getActionListener(ConfirmDialog.this);
                    if (actionlistener != null) {
                        actionlistener.onCancel();
                    }
                    dismiss();
                }
            });
        }
        // A tap on the root view counts as cancel only when the dialog is cancelable; otherwise it
        // is ignored.
        ConstraintLayout dialogRoot = (ConstraintLayout) _$_findCachedViewById(R.id.dialogRoot);
        if (dialogRoot != null) {
            dialogRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    if (isCancelable()) {
                        ActionListener actionlistener2 = getActionListener(ConfirmDialog.this);
                        if (actionlistener2 != null) {
                            actionlistener2.onCancel();
                        }
                        dismiss();
                    }
                }
            });
        }
        // The no-op listener makes the content card clickable. Taps inside it stop there and do
        // not reach the root's cancel handler.
        LinearLayout contentContainer = (LinearLayout) _$_findCachedViewById(R.id.contentContainer);
        if (contentContainer != null) {
            contentContainer.setOnClickListener(NoOpClickListener.INSTANCE);
        }
        // onOk always runs first. In edit mode the dialog stays open and the current input text
        // goes to inputCallback, so the caller can validate it. In normal mode the dialog
        // dismisses.
        TextView btnOk = (TextView) _$_findCachedViewById(R.id.btnOk);
        if (btnOk != null) {
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ActionListener actionlistener3 = getActionListener(ConfirmDialog.this);
                    if (actionlistener3 != null) {
                        actionlistener3.onOk();
                    }
                    if (isEditMode()) {
                        Function1<String, Unit> inputCb = getInputCallback();
                        if (inputCb != null) {
                            Unit unit = inputCb.invoke(String.valueOf(
                                    ((MaxLengthEditText) _$_findCachedViewById(R.id.etInput)).getText()));
                        }
                    } else {
                        dismiss();
                    }
                }
            });
        }
        // Visibility is set in both branches, so the layout default has no effect here.
        if (hideLeftButton) {
            TextView btnCancel2 = (TextView) _$_findCachedViewById(R.id.btnCancel);
            if (btnCancel2 != null) {
                btnCancel2.setVisibility(View.GONE);
            }
        } else {
            TextView btnCancel3 = (TextView) _$_findCachedViewById(R.id.btnCancel);
            if (btnCancel3 != null) {
                btnCancel3.setVisibility(View.VISIBLE);
            }
        }
        // Edit mode swaps the common title and message for the input block. The title moves into
        // tvTitle, and the message is not shown.
        if (editMode) {
            LinearLayout llEditMode = (LinearLayout) _$_findCachedViewById(R.id.llEditMode);
            if (llEditMode != null) {
                llEditMode.setVisibility(View.VISIBLE);
            }
            TextView contextTv = (TextView) _$_findCachedViewById(R.id.tv_common_context);
            if (contextTv != null) {
                contextTv.setVisibility(View.GONE);
            }
            TextView titleTv = (TextView) _$_findCachedViewById(R.id.tv_common_title);
            if (titleTv != null) {
                titleTv.setVisibility(View.GONE);
            }
            TextView tvTitle = (TextView) _$_findCachedViewById(R.id.tvTitle);
            if (tvTitle != null) {
                tvTitle.setText(title);
            }
            MaxLengthEditText etInput = (MaxLengthEditText) _$_findCachedViewById(R.id.etInput);
            if (etInput != null) {
                etInput.setMaxWidth(maxInputWidth);
            }
            // When the input view reports that its length limit was exceeded, a short toast is
            // shown.
            MaxLengthEditText etInput2 = (MaxLengthEditText) _$_findCachedViewById(R.id.etInput);
            if (etInput2 != null) {
                etInput2.setMaxLengthCallBack(new MaxLengthEditText.MaxLengthCallBack() {
                    @Override
                    public final void onMaxLengthExceeded() {
                        Toast.makeText(getContext(), "最多只能输入8个中文字符", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        } else {
            LinearLayout llEditMode2 = (LinearLayout) _$_findCachedViewById(R.id.llEditMode);
            if (llEditMode2 != null) {
                llEditMode2.setVisibility(View.GONE);
            }
        }
        // The root view must be focused to receive key events at all.
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        // Back key press acts like tapping the cancel button
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // 0 and 4 are KeyEvent.ACTION_DOWN and KeyEvent.KEYCODE_BACK, so only the key
                // press triggers the cancel. Returning false leaves the event unconsumed.
                if (event != null && event.getAction() == 0 && keyCode == 4) {
                    TextView cancelButton = (TextView) _$_findCachedViewById(R.id.btnCancel);
                    if (cancelButton != null) {
                        cancelButton.performClick();
                    }
                }
                return false;
            }
        });
    }

    /**
     * Cache behind _$_findCachedViewById, separate from the base class's cachedViews. It is
     * created on the first lookup.
     */
    public HashMap cachedViews5;

    // Does nothing
    public final void setIgnored(boolean value) {
    }

    public final void setLeftBtnText(String text) {
        this.leftText = text;
    }

    /**
     * Takes a color resource id, because the field is resolved through ContextCompat.getColor.
     */
    public final void setLeftBtnTextColor(int color) {
        this.leftTextColor = color;
    }

    public final void setRightBtnText(String text) {
        this.rightText = text;
    }

    public final void setRightBtnTextColor(int color) {
        this.rightTextColor = color;
    }

    public final void setTitle(String value) {
        this.title = value;
    }

    public final void setMessage(CharSequence value) {
        this.message = value;
    }

    /**
     * Takes a drawable resource id; 0 keeps the layout's icon.
     */
    public final void setIcon(int value) {
        this.iconRes = value;
    }

    public final void setHideLeftButton(boolean value) {
        this.hideLeftButton = value;
    }

    public final boolean isEditMode() {
        return this.editMode;
    }

    public final void setRightBtnBg(int bg) {
        this.rightBg = bg;
    }

    public final void setLeftBtnBg(int bg) {
        this.leftBg = bg;
    }

    public final Function1<String, Unit> getInputCallback() {
        return (Function1<String, Unit>) this.inputCallback;
    }

    public final void setInputCallback(Function1<? super String, Unit> function1) {
        this.inputCallback = function1;
    }

    /**
     * The Kotlin null check throws on a null listener. The listener is read at click time, so
     * setting it after show still takes effect.
     */
    public final void setActionListener(ActionListener actionListener) {
        Intrinsics.checkParameterIsNotNull(actionListener, "listener");
        this.actionListener = actionListener;
    }

    /**
     * Acts only once the message view exists. Before the view is created, getView() is null and
     * the call does nothing.
     */
    public final void setMessageLinkable(boolean linkable) {
        TextView tvContext = (TextView) _$_findCachedViewById(R.id.tv_common_context);
        if (tvContext != null) {
            tvContext.setMovementMethod(linkable ? LinkMovementMethod.getInstance() : null);
        }
    }

    /**
     * Static accessor that the click handlers use to read the listener field at the moment of each
     * click.
     */
    public static final ActionListener getActionListener(ConfirmDialog $this) {
        return $this.actionListener;
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.cachedViews5;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Checks the cache first, then falls back to findViewById on the fragment's view and caches
     * that result. With no view yet it returns null without caching. A missing id caches null, so
     * later calls for it repeat the search.
     */
    public View _$_findCachedViewById(int viewId) {
        if (cachedViews5 == null) {
            cachedViews5 = new HashMap();
        }
        View view = (View) cachedViews5.get(viewId);
        if (view != null) {
            return view;
        }
        View view2 = getView();
        if (view2 == null) {
            return null;
        }
        view = view2.findViewById(viewId);
        cachedViews5.put(viewId, view);
        return view;
    }

    public final void setTitleBold(boolean titleBold) {
        this.titleBold = titleBold;
    }

    public final void setCenterText(boolean centerText) {
        this.centerText = centerText;
    }

    public final void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    /**
     * Clearing drops references into the destroyed view hierarchy, so a recreated view is looked
     * up afresh.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        _$_clearFindViewByIdCache();
    }
}
