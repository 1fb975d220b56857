/*
 * Account security settings screen with two actions. onCreate attaches throttled click handlers to
 * the bind-phone and unregister buttons, which it finds through the view cache. The bind-phone
 * button opens the current-phone screen. The unregister button opens a signed account-removal URL
 * in an external browser.
 */
package im.priredor.topnews.activities.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.common.AppInfo2;
import app.result.CommonUtilKt;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.SuperActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import java.util.HashMap;

import org.jetbrains.anko.IntentsKt;

public final class AccountSecurityActivity extends SuperActivity {

    public static final Launcher launcher = new Launcher();
    /**
     * Companion is the same Launcher object under a second name, so either field starts this
     * screen.
     */
    public static final Launcher Companion = launcher;
    public HashMap viewCache;

    @Override
    public int getContentViewId() {
        return R.layout.activity_account_security;
    }

    public final String getUnregisterUrl() {
        // The fixed account-removal address is passed through AppInfo2.signUrl on every call, so
        // each click builds its URL anew.
        String signUrl = AppInfo2.signUrl("https://api.example/logout/");
        return signUrl;
    }

    @Override
    public int getTitleResId() {
        return R.string.settings_account_security;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView btnBindPhone = (TextView) findCachedView(R.id.btnBindPhone);
        // Neither button lookup is null-checked, so the layout is expected to contain both ids.
        CommonUtilKt.setOnThrottledClickListener(btnBindPhone, new BindPhoneClickAction(this));
        TextView btnUnregister = (TextView) findCachedView(R.id.btnUnregister);
        CommonUtilKt.setOnThrottledClickListener(btnUnregister, new UnregisterClickAction(this));
    }

    /**
     * Looks each id up once and then answers from the map; a null result is cached but reads back
     * as null, so it is searched for again on the next call.
     */
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(id);
        if (view != null) {
            return view;
        }
        View findViewById = findViewById(id);
        this.viewCache.put(Integer.valueOf(id), findViewById);
        return findViewById;
    }

    public static final class Launcher {
        public Launcher() {
        }

        public final void start(Context context) {
            context.startActivity(new Intent(context, AccountSecurityActivity.class));
        }
    }

    static final class BindPhoneClickAction extends Lambda<Unit> implements Function1<View, Unit> {
        final AccountSecurityActivity activity;

        BindPhoneClickAction(AccountSecurityActivity activity) {
            super(1);
            this.activity = activity;
        }

        @Override
        public Unit invoke(View view) {
            // Hands off to ShowCurrentPhoneActivity through its Companion starter, with this
            // activity as the context.
            ShowCurrentPhoneActivity.Companion.start(this.activity);
            return Unit.INSTANCE;
        }
    }

    static final class UnregisterClickAction extends Lambda<Unit> implements Function1<View, Unit> {
        final AccountSecurityActivity activity;

        UnregisterClickAction(AccountSecurityActivity activity) {
            super(1);
            this.activity = activity;
        }

        @Override
        public Unit invoke(View view) {
            // The false argument keeps the browser in the current task instead of adding a
            // new-task flag, and browse's boolean result is ignored.
            AccountSecurityActivity accountSecurityActivity = this.activity;
            // Opens the account removal page in the browser
            IntentsKt.browse(accountSecurityActivity, accountSecurityActivity.getUnregisterUrl(), false);
            return Unit.INSTANCE;
        }
    }
}
