/*
 * A settings screen whose throttled blackBtn click opens BlackListActivity when an access token
 * exists, and otherwise starts login for result with request code 1396. onActivityResult opens the
 * list once that login returns OK. View lookups go through an id-keyed cache that is built on
 * first use.
 */
package im.priredor.topnews.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import app.result.CommonUtilKt;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.auth.LoginActivity;
import im.priredor.topnews.activities.common.UserPreference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

public final class MessageSettingActivity extends SuperActivity {
    public static final Companion companion = new Companion(null);

    @Override
    public int getTitleResId() {
        return R.string.notice_setting;
    }

    @Override
    public int getContentViewId() {
        return R.layout.activity_message_setting;
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Starts this screen from any Context; a null context fails the parameter check before the
         * intent is built.
         */
        public final void start(Context context) {
            Intrinsics.checkParameterIsNotNull(context, "context");
            Intent intent = new Intent(context, MessageSettingActivity.class);
            context.startActivity(intent);
        }
    }

    // Opens the black list, asking the user to log in first if needed
    public final class BlackBtnClickAction extends Lambda<Unit> implements Function1<View, Unit> {
        /**
         * Arity 1: the function is invoked with the clicked view, which must be non-null.
         */
        public BlackBtnClickAction() {
            super(1);
        }

        @Override
        public Unit invoke(View it) {
            Intrinsics.checkParameterIsNotNull(it, "it");
            if (UserPreference.INSTANCE.hasAccessToken()) {
                BlackListActivity.companion.start(MessageSettingActivity.this);
            } else {
                // 1396 must match the check in onActivityResult so that a successful login
                // continues to the list.
                LoginActivity.companion.startForResult(MessageSettingActivity.this, 1396);
            }
            return Unit.INSTANCE;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LinearLayout blackBtn = (LinearLayout) _$_findCachedViewById(R.id.blackBtn);
        Intrinsics.checkExpressionValueIsNotNull(blackBtn, "blackBtn");
        // The click action is wrapped by CommonUtilKt's throttled listener, and the lookup is
        // asserted non-null, so the layout must contain blackBtn.
        CommonUtilKt.setOnThrottledClickListener(blackBtn, new BlackBtnClickAction());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled login or any other request code leaves the user on
        // this screen.
        if (requestCode == 1396 && resultCode == -1) {
            BlackListActivity.companion.start(this);
        }
    }

    public HashMap viewCache;

    /**
     * Same cache as in BlackListActivity: found views are reused, and null results are looked up
     * again on the next call.
     */
    public View _$_findCachedViewById(int i) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(i);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(i);
        this.viewCache.put(i, findViewById);
        return findViewById;
    }

}
