/*
 * Reads the stored UPLOAD_TIMES integer from CacheManager on every invoke, through a single shared
 * instance used as a lazy value supplier.
 */
package app.infostream.adapter;

import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;

import kotlin.jvm.functions.Function0;

public final class UploadTimesSupplier implements Function0<Integer> {
    public static final UploadTimesSupplier INSTANCE = new UploadTimesSupplier();

    public UploadTimesSupplier() {
    }

    @Override
    public final Integer invoke() {
        return Integer.valueOf(CacheManager.getInstance().getInt(SettingKey.UPLOAD_TIMES));
    }
}
