/*
 * Passes each call straight to ParamJoiner and returns its result unchanged, so ad code keeps its
 * own method names without depending on that class directly.
 */
package com.priredor.kkadvertise.utils;

import app.common.ParamJoiner;

import java.util.Map;

/**
 * The ad module's name for app.common.ParamJoiner.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static String joinParams(Map<String, String> params, char separator) {
        return ParamJoiner.joinParams(params, separator);
    }

    public static String joinParams(char separator, String... items) {
        return ParamJoiner.joinParams(separator, items);
    }
}
