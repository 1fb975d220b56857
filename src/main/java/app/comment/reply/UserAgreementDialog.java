/*
 * Shows the user agreement dialog. onInitData builds a text in which the user-agreement and
 * privacy titles are orange, non-underlined links that open a web page, and then wires the
 * buttons. Accepting dismisses the dialog, stores "false" under the agreement setting and runs
 * okCallback. The cancel button only shows a toast, and the back key runs cancelCallback and is
 * consumed. View lookups go through an id cache that onDestroyView clears.
 */
package app.comment.reply;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.common.AppUtils;
import app.dialog.common.BaseDialogFragment2;
import app.result.CommonUtilKt;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import g.v.account.device.DeviceUtils;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.common.WebViewActivity;

import java.util.HashMap;

public final class UserAgreementDialog extends BaseDialogFragment2 {
    /**
     * Runs on a back key press; when it is null, the back key does nothing.
     */
    public kotlin.jvm.functions.Function0<kotlin.Unit> cancelCallback;
    /**
     * Runs after acceptance has been stored, so the callback can already read the new setting; it
     * may be null.
     */
    public kotlin.jvm.functions.Function0<kotlin.Unit> okCallback;
    public HashMap viewCache;

    public final void bindButtons() {
        ((TextView) _$_findCachedViewById(R.id.btnOk)).setOnClickListener(view -> {
            DeviceUtils.runSafely(null, () -> {
                confirmAgreement();
                return kotlin.Unit.INSTANCE;
            });
        });
        ((TextView) _$_findCachedViewById(R.id.btnCancel)).setOnClickListener(view -> {
            // Declining only shows a hint; the dialog stays open
            Context context = getContext();
            // When the fragment has no context, the application context is used for the toast, but
            // the getString call below still needs the fragment attached.
            if (context == null) {
                context = AppUtils.appContext();
            }
            String message = getString(R.string.protocol_not_agreement_cant_use_app);
            CommonUtilKt.showToast(context, message);
        });
    }

    public final void confirmAgreement() {
        dismiss();
        // Writes the string "false" through CacheManager before okCallback runs.
        CacheManager.getInstance().put(SettingKey.USER_AGREEMENT_DIALOG, String.valueOf(false));
        kotlin.jvm.functions.Function0<kotlin.Unit> function0 = okCallback;
        if (function0 != null) {
            function0.invoke();
        }
    }

    public final void showAgreementText() {
        // getString throws when the fragment is not attached, so the text is built only while the
        // fragment is added.
        if (!isAdded()) {
            return;
        }
        String userOrder = getString(R.string.user_order);
        String with = getString(R.string.with);
        String privacy = getString(R.string.privacy);

        // The three resource strings must stay in this order after the fixed prefix, because the
        // span offsets below add their lengths in sequence.
        SpannableString spann_builder = new SpannableString("感谢您使用KK头条！我们深知您对个人信息和隐私保护的重视，您可以通过阅读" + userOrder + with + privacy + "了解我们所需的个人信息和用途，我们会依照"
                + "法律法规保护您的个人信息安全。");
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.invoke(getContext(), "https://app.example/userAgreement");
            }

            @Override
            public void updateDrawState(TextPaint tp) {
                if (tp != null) {
                    tp.setUnderlineText(false);
                }
            }
        };
        // Length of the leading text before the first link
        int start0 = 36;
        // The first link covers userOrder right after the prefix: with a 6-character userOrder it
        // spans offsets 36 to 42, end exclusive.
        spann_builder.setSpan(clickableSpan, start0, userOrder.length() + start0, 33);
        spann_builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF860F")), start0, userOrder.length() + start0, 33);
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                WebViewActivity.invoke(getContext(), "https://app.example/privacy");
            }

            @Override
            public void updateDrawState(TextPaint tp) {
                if (tp != null) {
                    tp.setUnderlineText(false);
                }
            }
        };
        // The second link starts after userOrder and the with text and is as long as privacy. For
        // lengths 6, 1 and 6 it runs from 43 to 49, which leaves the with text unlinked.
        int start1 = userOrder.length() + start0 + with.length();
        int end1 = userOrder.length() + start0 + with.length() + privacy.length();
        spann_builder.setSpan(clickableSpan2, start1, end1, 33);
        spann_builder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF860F")), start1, end1, 33);
        TextView tv_content = (TextView) _$_findCachedViewById(R.id.tv_content);
        tv_content.setText(spann_builder);
        TextView tv_content0 = (TextView) _$_findCachedViewById(R.id.tv_content);
        // Without LinkMovementMethod the ClickableSpans would not receive taps.
        tv_content0.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Same cached lookup as in the other dialogs. It returns null before the view exists, and
     * bindButtons and showAgreementText would then dereference that null.
     */
    public View _$_findCachedViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public final kotlin.jvm.functions.Function0<kotlin.Unit> getCancelCallback() {
        return this.cancelCallback;
    }

    @Override
    public int getContentViewId() {
        return R.layout.dialog_user_agreement;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Cancelling is disabled, so the key listener below is what reacts to the back key.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                // A back key press runs the cancel callback and is always consumed
                if (event != null && event.getAction() == 0 && keyCode == 4) {
                    kotlin.jvm.functions.Function0<kotlin.Unit> callback = getCancelCallback();
                    if (callback != null) {
                        callback.invoke();
                    }
                    return true;
                }
                else {
                    return false;
                }
            }
        });

        return dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this._$_clearFindViewByIdCache();
    }

    @Override
    public void onInitData(View view) {
        super.onInitData(view);
        // The text is set before the buttons are bound, and both steps need the view to be
        // created.
        this.showAgreementText();
        this.bindButtons();
    }

    public final void setCancelCallback(kotlin.jvm.functions.Function0<kotlin.Unit> cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public final void setOkCallback(kotlin.jvm.functions.Function0<kotlin.Unit> okCallback) {
        this.okCallback = okCallback;
    }
}
