package com.client.app.common.ui;

import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;

/**
 * A plain property delegate: holds the last value set, null until then.
 */
public final class PropertyDelegate<T> implements ReadWriteProperty<Object, T> {
    private volatile T value;

    @Override
    public T getValue(Object thisRef, KProperty<?> property) {
        return value;
    }

    @Override
    public void setValue(Object thisRef, KProperty<?> property, T value) {
        this.value = value;
    }
}
