/*
 * Lazily computes app-wide values and caches them in static fields: the distribution channel, a
 * user-agent suffix, a hashed device id and shared Glide request options. It also builds
 * timestamped, signed request URLs and parameter packers, plus an OkHttp logging interceptor.
 * getExtraUa calls both getUUID and getChannel, so the first call may touch settings, the APK
 * channel and external storage. getUUID checks settings first, then a hidden file on external
 * storage, and finally generates a random UUID. It writes the raw id back to both settings and the
 * file, and returns only its MD5.
 */
package com.priredor.kkadvertise.utils;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.priredor.kkadvertise.settings.SettingField;
import com.priredor.kkadvertise.settings.SettingMgr;
import com.priredor.kkadvertise.utils.threadpool.KKThreadKt;
import com.priredor.kkadvertise.utils.url.BasicParams;
import com.priredor.kkadvertise.utils.url.ParamsPacker;
import com.priredor.kkadvertise.utils.url.UrlBuilder;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.meituan.android.walle.WalleChannelReader;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import java.io.File;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 用来保存不确定放哪的公共层
 * 
 */
public class Common {

    public static RequestOptions sRequestOptions;
	public static String sUUID;
	public static String EXTRA_UA;
	/**
	 * Starts empty so the first getChannel call performs the lookup.
	 */
	public static String sChannel = "";

    /**
     * Resolves the channel from the cached field, then the stored setting, then the channel
     * embedded in the APK, then a fixed fallback. Only an APK or fallback result is written back
     * to settings, so later launches skip reading the APK.
     */
    public static String getChannel() {
        if (TextUtils.isEmpty(sChannel)) {
			sChannel = SettingMgr.getInstance().getValue(SettingField.SETTINGS_CHANNEL_ID);
			if (TextUtils.isEmpty(sChannel)) {
				sChannel = WalleChannelReader.getChannel(Util
					.appContext().getApplicationContext());
				if (TextUtils.isEmpty(sChannel)) {
					sChannel = "weshinedebug";
				}
				SettingMgr.getInstance().setValue(SettingField.SETTINGS_CHANNEL_ID, sChannel);
			}
        }
        return sChannel;
    }

	public static String getExtraUa(){
		// Built once per process, so a later change of language or channel is not reflected in the
		// returned string.
		if(EXTRA_UA == null){

			StringBuffer sb = new StringBuffer();
			sb.append(" s/android")
				.append(" sv/").append(android.os.Build.VERSION.SDK)
				.append(" priredor/").append("1.5.4-237-gee7a81ad1.5289")
				.append(" h/").append(getUUID())
				.append(" vc/").append(5289)
				.append(" c/").append(Common.getChannel())
				.append(" lan/").append(Util.getLanguage());

			EXTRA_UA = sb.toString();
		}

		return EXTRA_UA;
	}

	/**
	 * Each call adds the current time, so two calls on the same url yield different results.
	 */
	public static String getUrlWithParam(String url) {
		return new UrlBuilder(url)
			.setupOpenIdAndSecret("YOUR_OPEN_ID", "YOUR_APP_SECRET")
			.addParams("timestamp", "" + System.currentTimeMillis())
			.initBasicParams()
			.build();
	}

	public static ParamsPacker getParamsPacker(){
		long timestamp = System.currentTimeMillis();
		return new ParamsPacker()
			.setupOpenIdAndSecret("YOUR_OPEN_ID", "YOUR_APP_SECRET")
			.addParams(BasicParams.asMap())
			.addParams("timestamp", "" + timestamp);

	}

    /**
     * BODY level logs headers and bodies of every request and response through L.fd under the tag
     * "kkadvertise".
     */
    public static Interceptor getHttpLoggingInterceptor() {
        //日志显示级别
        HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.BODY;
        //新建log拦截器
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {
                L.fd("kkadvertise", "OkHttp====Message:" + message);
            }
        });
        loggingInterceptor.setLevel(level);

        return loggingInterceptor;
    }

    public static RequestOptions getRequestOptions() {
        // Created on first use without synchronization, then shared by every caller.
        if (sRequestOptions == null) {
            sRequestOptions = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE);
        }
        return sRequestOptions;
    }
    private static final String DEFAULT_UUID_FILE_NAME = "priredor_keyboard_uuid";

	/**
	 * Returns the MD5 of the raw id and caches it in sUUID, so the storage lookups run at most
	 * once per successful call.
	 */
	public static String getUUID() {
		if (sUUID != null) {
			return sUUID;
		}

		String uuid = null;

		// The file name is the MD5 of a constant, or the constant itself if genMD5 returns null.
		String uuidFilename = Util.genMD5(DEFAULT_UUID_FILE_NAME);
		if (uuidFilename == null) {
			uuidFilename = DEFAULT_UUID_FILE_NAME;
		}

		final String path =
			Environment.getExternalStorageDirectory().getPath() + "/Android/." + uuidFilename;

		SettingMgr mMgr = SettingMgr.getInstance();
		// A stored setting takes priority and is mirrored to the external file in the background,
		// so the file is restored if it was removed.
		if ((uuid = mMgr.getValue(SettingField.SETTINGS_UUID)) != null && !uuid.trim().isEmpty()) {
			storeUUIDtoExtra(uuid, path);

		} else {
			int permission =
				ContextCompat.checkSelfPermission(Util.appContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
			// The file is read only when storage is mounted and write permission is granted;
			// otherwise uuid stays null and a random one is generated below.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
				&& permission == PackageManager.PERMISSION_GRANTED) {

				String uuidTxt = FileUtils.readFileContent(new File(path));
				if (uuidTxt != null && !uuidTxt.trim().isEmpty()) {
					uuid = uuidTxt.trim();
					mMgr.setValue(SettingField.SETTINGS_UUID, uuid);
				}
			}
		}

		// 如果以上两种方式都没有得到，则随机生成一个uuid
		if (TextUtils.isEmpty(uuid)) {
			// The new id is saved in both places so the next process start reuses it instead of
			// generating another.
			uuid = java.util.UUID.randomUUID().toString();
			mMgr.setValue(SettingField.SETTINGS_UUID, uuid);
			storeUUIDtoExtra(uuid, path);
		}

		// 先明文转MD5
		if (!TextUtils.isEmpty(uuid)) {
			// Settings and the file keep the plain id; only the returned and cached value is
			// hashed.
			uuid = Util.genMD5(uuid);
		}

		sUUID = uuid;

		return uuid;
	}

	/**
	 * Queues the write on the file thread and returns at once, so callers never wait on storage.
	 */
	public static void storeUUIDtoExtra(final String finalUuid, final String path) {
		KKThreadKt.runOnFile(new Function0<Unit>() {
			@Override
			public Unit invoke() {
				int permission =
					ContextCompat.checkSelfPermission(Util.appContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
					&& permission == PackageManager.PERMISSION_GRANTED) {
					// 将明文UUID写入SD卡
					File dest = new File(path);
					String fileUuid = FileUtils.readFileContent(dest);
					// 文件存在且相同，不再写文件
					if (TextUtils.isEmpty(fileUuid) || !fileUuid.trim().equals(finalUuid)) {
						if (dest.exists()) {
							dest.delete();
						}

						FileUtils.createFile(dest);
						FileUtils.appendFileNewLine(dest, finalUuid);
					}
				}
				return null;
			}
		});
	}
}
