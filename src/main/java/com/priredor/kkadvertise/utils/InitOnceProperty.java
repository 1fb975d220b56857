/*
 * Stores one value behind a sentinel, so that one write is allowed and reads fail until that write
 * happens. Both accessors compare against the sentinel rather than against null, so null can be
 * stored and returned as a real value.
 */
package com.priredor.kkadvertise.utils;

import kotlin.reflect.KProperty;
import kotlin.jvm.internal.Intrinsics;
import kotlin.properties.ReadWriteProperty;

// Delegate whose value may be set exactly once and must be set before it is read.
public final class InitOnceProperty<T> implements ReadWriteProperty<Object, T> {
    public Object value = EMPTY.INSTANCE;

    /**
     * Marker type whose single instance means no value has been set yet.
     */
    public static final class EMPTY {
        public static final EMPTY INSTANCE = new EMPTY();
    }

    @Override
    public void setValue(Object thisRef, KProperty<?> property, T value) {
        Intrinsics.checkParameterIsNotNull(thisRef, "thisRef");
        Intrinsics.checkParameterIsNotNull(property, "property");
        if (Intrinsics.areEqual(this.value, EMPTY.INSTANCE)) {
            this.value = value;
            return;
        }
        // Any write after the first throws, even one of an equal value.
        throw new IllegalStateException("Value is initialized");
    }

    @Override
    public T getValue(Object thisRef, KProperty<?> property) {
        Intrinsics.checkParameterIsNotNull(thisRef, "thisRef");
        Intrinsics.checkParameterIsNotNull(property, "property");
        if (!Intrinsics.areEqual(this.value, EMPTY.INSTANCE)) {
            return (T) this.value;
        }
        throw new IllegalStateException("Value isn't initialized");
    }
}
