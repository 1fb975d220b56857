/*
 * Resolves file locations for the downloaded APK and for advert cache folders. Cache folders are
 * created on demand, the splash folder sits inside the advert folder, and both are built from the
 * application context captured when the class loads.
 */
package com.priredor.kkadvertise.storage;

import android.content.Context;
import android.os.Environment;

import com.priredor.kkadvertise.utils.GlobalProp;

import java.io.File;

public class FilePathProvider {

    public static Context sContext;

    static {
        // This runs at class load, so GlobalProp must already hold a context before any member
        // here is first used.
        sContext = GlobalProp.INSTANCE.getContext().getApplicationContext();
    }

    public static File getDownloadApkFile(Context context) {
        return new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "kk_keyboard.apk");
    }

    /**
     * 获取广告缓存目录
     */
    public static File getAdvertCachePath(){
        File file = new File(sContext.getApplicationContext().getCacheDir(), "advert_cache_dir");
        if(!file.exists()){
            file.mkdirs();
        }
        return file;
    }

    /**
     * 获取开屏广告缓存文件夹
     */
    public static File getSplashAdvertCachePath(){
        File file = new File(getAdvertCachePath(), "splash");
        if(!file.exists()){
            file.mkdirs();
        }
        return file;
    }
}
