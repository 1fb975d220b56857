/*
 * Holds app-wide state in a singleton: a Context that must be set exactly once before it is read,
 * and a backDoor flag that BackDoorCheck computes on first access and caches. Both properties go
 * through Kotlin delegates, and the KProperty array supplies the property metadata each delegate
 * call receives.
 */
package com.priredor.kkadvertise.utils;

import android.content.Context;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.properties.ReadWriteProperty;

public final class GlobalProp {
    public static final KProperty[] $$delegatedProperties;
    public static final GlobalProp INSTANCE;
    public static final ReadWriteProperty context$delegate;

    public static final Lazy backDoor$delegate;

    public final boolean getBackDoor() {
        Lazy lazy = backDoor$delegate;
        // The lazy delegate never uses this metadata. The directory check runs only on the first
        // call, so creating or removing the directory later does not change the result.
        KProperty property = $$delegatedProperties[1];
        return ((Boolean) lazy.getValue()).booleanValue();
    }

    public final Context getContext() {
        return (Context) context$delegate.getValue(this, $$delegatedProperties[0]);
    }

    public final void setContext(Context context) {
        // A second call throws IllegalStateException from the once-only delegate, and so does
        // getContext before any call.
        Intrinsics.checkParameterIsNotNull(context, "<set-?>");
        context$delegate.setValue(this, $$delegatedProperties[0], context);
    }

    static {
        $$delegatedProperties = new KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(Reflection.getOrCreateKotlinClass((Class) GlobalProp.class), "context", "getContext()Landroid/content/Context;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass((Class) GlobalProp.class), "backDoor", "getBackDoor()Z"))};
        INSTANCE = new GlobalProp();
        context$delegate = new InitOnceProperty<>();
        backDoor$delegate = LazyKt.lazy(BackDoorCheck.INSTANCE);
    }
}
