/*
 * Every method except getLanguage forwards its arguments unchanged to AppUtils and returns its
 * result, adding no checks, defaults or caching, so any behaviour on null or failure is AppUtils'
 * own.
 */
package com.priredor.kkadvertise.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import app.common.AppUtils;

import java.io.File;
import java.util.Locale;

/**
 * The ad module's names for the app's helpers; each one calls app.common.AppUtils or app.result.
 */
public final class Util {

    private Util() {
    }

    public static Context appContext() {
        return AppUtils.getAppContext();
    }

    public static String getString(int resId) {
        return AppUtils.getString(resId);
    }

    public static void setLayoutParamSize(Class<? extends ViewGroup.LayoutParams> paramsClass, View view, int width, int height) {
        AppUtils.setViewSize(paramsClass, view, width, height);
    }

    public static String genMD5(String text) {
        return AppUtils.md5(text);
    }

    public static int getScreenWidth() {
        return AppUtils.getScreenWidth();
    }

    public static int getScreenHeight() {
        return AppUtils.getScreenHeight();
    }

    public static void writeObjToFile(File file, Object obj) {
        AppUtils.saveObject(file, obj);
    }

    /**
     * The explicit Object type argument means callers must cast the result themselves, so a wrong
     * stored type fails at their cast, not here.
     */
    public static Object readObjFromFile(File file) {
        return AppUtils.<Object>readObject(file);
    }

    /**
     * The answer is exactly what AppUtils.isFastNetwork returns; nothing here tests 4G or Wi-Fi
     * itself.
     */
    public static boolean is4GorWifi() {
        return AppUtils.isFastNetwork();
    }

    /**
     * The device language code, such as "zh" or "en".
     */
    public static String getLanguage() {
        // Reads the process default locale on every call, so a change of default is seen at once;
        // only the language part is returned, without region.
        return Locale.getDefault().getLanguage();
    }
}
