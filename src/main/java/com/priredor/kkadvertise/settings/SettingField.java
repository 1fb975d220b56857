/*
 * Enumerates stored settings, each pairing a string resource id with a default value kept as a
 * string plus the Java type that value stands for. The typed constructors turn a boolean, int,
 * float or long default into its string form and record the primitive class. String defaults keep
 * String.class.
 */
package com.priredor.kkadvertise.settings;

import android.text.TextUtils;

import com.priredor.kkadvertise.R;

import java.security.InvalidParameterException;

public enum SettingField {

    /**
     * 渠道
     */
    SETTINGS_CHANNEL_ID(R.string.settings_channel_id, ""),

    /**
     * 用户唯一码
     */
    SETTINGS_UUID(R.string.settings_uuid, ""),

    /**
     * 升级包下载ID
     */
    UPGRADE_CURRENT_DOWNLOAD_ID(R.string.upgrade_current_download_id, 0L),

    /**
     * 当前的主题包
     */
    CURRENT_SKIN(R.string.settings_current_skin, "default"),

    /**
     * 上次更改皮肤的时间
     */
    LAST_CHANGE_SKIN_AD_TIME(R.string.last_change_skin_ad_time, 0L),

    /**
     * 上次添加气泡广告的时间
     */
    LAST_ADD_BUBBLE_AD_TIME(R.string.last_add_bubble_ad_time, 0L),
    ;

    public final int mId;

    public final String mDefaultValue;

    public final Class<?> mValueType;

    SettingField(int resId, boolean defaultValue) {
        this(resId, Boolean.toString(defaultValue), boolean.class);
    }

    SettingField(int resId, int defaultValue) {
        this(resId, Integer.toString(defaultValue), int.class);
    }

    SettingField(int resId, float defaultValue) {
        this(resId, Float.toString(defaultValue), float.class);
    }

    /**
     * For example, LAST_ADD_BUBBLE_AD_TIME passes 0L, giving the default "0" and the type
     * long.class.
     */
    SettingField(int resId, long defaultValue) {
        this(resId, Long.toString(defaultValue), long.class);
    }

    SettingField(int resId, String defaultValue) {
        this(resId, defaultValue, String.class);
    }

    /**
     * Rejects an empty or null default for a non-String type, and a null default for String. An
     * empty String default passes, as SETTINGS_CHANNEL_ID shows. This runs while the constants are
     * built, so a throw here fails initialization of the whole enum.
     */
    SettingField(int resId, String defaultValue, Class<?> valueType) {
        if ((TextUtils.isEmpty(defaultValue) && valueType != String.class) ||
                (defaultValue == null && valueType == String.class)) {
            throw new InvalidParameterException("Default value should be a string.");
        }
        mId = resId;
        mDefaultValue = defaultValue;
        mValueType = valueType;
    }

    public String getDefaultValue() {
        return mDefaultValue;
    }

    public int getId() {
        return mId;
    }

    public Class<?> getValueType() {
        return mValueType;
    }
}
