/*
 * Process-wide holder reached through INSTANCE: the application context and a leak watcher sit in
 * static property delegates keyed by the PROPERTIES metadata, and the debug flag is computed
 * lazily by DebugCheck.
 */
package h.a.app;

import android.content.Context;

import com.client.app.common.ui.PropertyDelegate;
import com.squareup.leakcanary.RefWatcher;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

public final class AppEnv {
    /**
     * Index 0 describes context and index 1 refWatcher; each accessor must pass the matching
     * entry.
     */
    public static final KProperty[] PROPERTIES =  {Reflection.mutableProperty1(new MutablePropertyReference1Impl
                (Reflection.getOrCreateKotlinClass(AppEnv.class), "context",
                        "getContext()Landroid/content/Context;")),
        Reflection.mutableProperty1(new MutablePropertyReference1Impl(
                Reflection.getOrCreateKotlinClass(AppEnv.class), "refWatcher",
                 "getRefWatcher()Lcom/squareup/leakcanary/RefWatcher;"))};
    public  static final AppEnv INSTANCE = new  AppEnv();;
    public  static final ReadWriteProperty contextProperty = new PropertyDelegate<>();
    public  static final ReadWriteProperty refWatcherProperty = new PropertyDelegate<>();

    /**
     * Kotlin's lazy, synchronized by default, runs DebugCheck once on the first isDebug call and
     * caches the answer, so creating or removing the folder later has no effect until the process
     * restarts.
     */
    public  static final Lazy debugMode = LazyKt.lazy(DebugCheck.INSTANCE);

    public final void setContext(Context context) {

        this.contextProperty.setValue(this, PROPERTIES[0], context);

    }

    public final void setRefWatcher(RefWatcher refWatcher) {

        this.refWatcherProperty.setValue(this, PROPERTIES[1], refWatcher);

    }

    public final boolean isDebug() {

        return (Boolean)this.debugMode.getValue();

    }

    public final Context getContext2() {

        return (Context)this.contextProperty.getValue(this, PROPERTIES[0]);

    }
}
