/*
 * Reports whether the directory /sdcard/niaoge_kk exists, and exposes that check as a
 * zero-argument Kotlin function so a lazy delegate can call it.
 */
package com.priredor.kkadvertise.utils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class BackDoorCheck extends Lambda<Boolean> implements Function0<Boolean> {
    public static final BackDoorCheck INSTANCE = new BackDoorCheck();

    // Enabled when a marker directory exists on external storage.
    public final boolean isBackDoorEnabled() {
        File sdcardDir = new File("/sdcard/niaoge_kk");
        // A plain file at that path gives false; only a directory counts.
        return sdcardDir.exists() && sdcardDir.isDirectory();
    }

    public BackDoorCheck() {
        super(0);
    }

    @Override
    public Boolean invoke() {
        return Boolean.valueOf(isBackDoorEnabled());
    }
}
