package com.priredor.kkadvertise.settings;

import android.content.Context;
import android.content.res.Resources;

import com.priredor.kkadvertise.utils.Util;
import com.tencent.mmkv.MMKV;

/**
 * The ad module's settings, kept in the same store as the app's (app.settings.keys.CacheManager):
 * the default MMKV file, each SettingField as text under its string resource.
 */
public final class SettingMgr {

    private static final SettingMgr INSTANCE = new SettingMgr();

    private SettingMgr() {
    }

    public static SettingMgr getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the store, so a store that cannot be opened fails here rather than on first read.
     */
    public void init() {
        MMKV.defaultMMKV();
    }

    private static String keyName(SettingField field) {
        Context context = Util.appContext();
        if (context != null) {
            try {
                return context.getString(field.getId());
            } catch (Resources.NotFoundException e) {
                // falls through to the enum name
            }
        }
        return field.name();
    }

    /**
     * The stored text, or the field's default when nothing was stored.
     */
    public String getValue(SettingField field) {
        return MMKV.defaultMMKV().decodeString(keyName(field), field.getDefaultValue());
    }

    /**
     * Stores the text; null removes the value.
     */
    public void setValue(SettingField field, String value) {
        MMKV.defaultMMKV().encode(keyName(field), value);
    }
}
