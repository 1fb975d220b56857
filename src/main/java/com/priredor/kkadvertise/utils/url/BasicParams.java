/*
 * Builds the device and app fields added to a request by initBasicParams, returning a new HashMap
 * on each call so callers can add to it without touching other requests.
 */
package com.priredor.kkadvertise.utils.url;

import android.os.Build;

import com.priredor.kkadvertise.utils.Common;

import java.util.HashMap;
import java.util.Map;

public class BasicParams {


    public static Map<String, String> asMap() {
        Map<String, String> map = new HashMap<>();

        map.put("s", "android");
        map.put("sv", Build.VERSION.SDK_INT + "");
        // Version name and code are fixed literals here, not read from the installed package at
        // runtime.
        map.put("v", "1.5.4-237-gee7a81ad1" + ".5289");
        map.put("vc", Integer.toString(5289));
        map.put("h", Common.getUUID());
        map.put("c", Common.getChannel());//渠道号
        map.put("m", Build.MODEL);//设备名称
        map.put("b", Build.BRAND);//设备品牌


        return map;
    }
}
