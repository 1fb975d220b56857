/*
 * Lazy initializer that returns the value stored under SettingKey.UPLOAD_TIMES in CacheManager as
 * an Integer; InfoStreamFragment reads it once and caches it.
 */
package app.tabs;

import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 上传次数的Provider
 */
public final class UploadTimesProvider extends Lambda<Integer> implements Function0<Integer> {
    public static final UploadTimesProvider INSTANCE = new UploadTimesProvider();

    @Override
    public final Integer invoke() { return Integer.valueOf(CacheManager.getInstance().get(SettingKey.UPLOAD_TIMES)); }


    public UploadTimesProvider() {
        super(0);
    }
}
