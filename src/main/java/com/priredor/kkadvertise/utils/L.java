/*
 * Wraps android.util.Log so that messages print only when ADConstants.isDebug is true. The fd and
 * fi variants also print when sForcePrintLog has been switched on through setForcePrintLog, so
 * those messages can appear even while isDebug is false.
 */
package com.priredor.kkadvertise.utils;

import android.util.Log;

import com.priredor.kkadvertise.constants.ADConstants;

public class L {
    /**
     * Only fd and fi read this flag; the other methods ignore it.
     */
    public static boolean sForcePrintLog;

    public static void i(String msg) {
        // Uses the fixed tag kkadvertise.
        i("kkadvertise", msg);
    }

    public static void d(String tag, String msg) {
        if (ADConstants.isDebug) {
            Log.d(tag, msg);
        }
    }

    public static void i(String tag, String msg) {
        if (ADConstants.isDebug) {
            Log.i(tag, msg);
        }
    }

    public static void w(String tag, String msg) {
        if (ADConstants.isDebug) {
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (ADConstants.isDebug) {
            Log.e(tag, msg);
        }
    }

    public static void v(String tag, String msg) {
        if (ADConstants.isDebug) {
            Log.v(tag, msg);
        }
    }

    /**
     * Passes the throwable so Log appends its stack trace.
     */
    public static void e(String tag, String msg, Throwable tr) {
        if (ADConstants.isDebug) {
            Log.e(tag, msg, tr);
        }
    }

    public static void fd(String tag, String msg) {
        if (ADConstants.isDebug || sForcePrintLog) {
            Log.d(tag, msg);
        }
    }

    public static void fi(String tag, String msg) {
        if (ADConstants.isDebug || sForcePrintLog) {
            Log.i(tag, msg);
        }
    }

    public static void setForcePrintLog(boolean forceLog) {
        sForcePrintLog = forceLog;
    }
}
