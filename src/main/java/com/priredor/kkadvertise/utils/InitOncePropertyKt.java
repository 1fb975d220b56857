/*
 * Factory that returns a new once-only delegate on each call.
 */
package com.priredor.kkadvertise.utils;

import kotlin.properties.ReadWriteProperty;

public final class InitOncePropertyKt {
    public static final <T> ReadWriteProperty<Object, T> initOnce() {
        return new InitOnceProperty<>();
    }
}
