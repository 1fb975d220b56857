/*
 * Keeps one splash advert as a serialized record named "splash_advert_name" in the splash cache
 * directory, and downloads its image into that same directory. refreshSplashAdvert reads the
 * record on an IO thread and calls downloadSplashAdvert when the record is missing, unreadable or
 * has a different image URL. A completed download saves the advert with its local image path.
 * checkCacheStatus accepts the cache only when that file exists and the status, set through
 * refreshSplashAdvertStatus, equals 1.
 */
package unnamed;

import android.text.TextUtils;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener2;
import com.priredor.kkadvertise.pingback.Pb;
import com.priredor.kkadvertise.repository.def.ThreeAdvert;
import com.priredor.kkadvertise.storage.FilePathProvider;
import com.priredor.kkadvertise.utils.Util;
import com.priredor.kkadvertise.utils.ZipUtils;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.concurrent.Callable;

public final class SplashAdvertCache {
    // Downloads the splash image again unless the persisted advert already carries the same image URL.
    public static final void refreshSplashAdvert(ThreeAdvert threeAdvert) {
        Intrinsics.checkParameterIsNotNull(threeAdvert, "splashAdvert");
        // In RxJava 2 a null return from this callable, or a failed cast, goes to the error
        // consumer rather than to accept.
        Observable.fromCallable(new Callable<ThreeAdvert>() {
            @Override
            public ThreeAdvert call() {
                return (ThreeAdvert) Util.readObjFromFile(new File(FilePathProvider.getSplashAdvertCachePath(), "splash_advert_name"));
            }
        }).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.schedulers.Schedulers.io()).subscribe(new Consumer<ThreeAdvert>() {
            @Override
            public final void accept(ThreeAdvert advert) {
                // For example, a stored URL ending "a.jpg" and a new one ending "b.jpg" differ, so
                // a download starts; an empty stored URL always forces one.
                if (advert == null || TextUtils.isEmpty(advert.getImgUrl())
                        || !Intrinsics.areEqual((Object) threeAdvert.getImgUrl(), (Object) advert.getImgUrl())) {
                    SplashAdvertCache.downloadSplashAdvert(threeAdvert);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public final void accept(Throwable e) {
                // A failed or empty read still downloads, so a missing record is rebuilt from the
                // new advert.
                SplashAdvertCache.downloadSplashAdvert(threeAdvert);
            }
        });
    }

    /**
     * True when a persisted splash advert with status 1 and a downloaded image exists.
     */
    public static final boolean checkCacheStatus() {
        Object obj = Util.readObjFromFile(new File(FilePathProvider.getSplashAdvertCachePath(), "splash_advert_name"));
        // Also false when the read returns null or some other type.
        if (!(obj instanceof ThreeAdvert)) {
            return false;
        }
        ThreeAdvert advert = (ThreeAdvert) obj;
        // All three must hold; a record whose image file was deleted counts as not cached.
        return advert.status == 1 && !TextUtils.isEmpty(advert.getLocalImg()) && new File(advert.getLocalImg()).exists();
    }

    /**
     * Writes the new status into the persisted splash advert, if one exists.
     */
    public static final void refreshSplashAdvertStatus(int status) {
        File file = new File(FilePathProvider.getSplashAdvertCachePath(), "splash_advert_name");
        Object obj = Util.readObjFromFile(file);
        // Without a record, nothing is created, so the status is dropped.
        if (obj instanceof ThreeAdvert) {
            ((ThreeAdvert) obj).status = status;
            Util.writeObjToFile(file, obj);
        }
    }

    /**
     * Removes the record and the images together, so checkCacheStatus then returns false.
     */
    public static final void clearSplashCache() {
        ZipUtils.deleteDir(FilePathProvider.getSplashAdvertCachePath());
    }

    public static final void downloadSplashAdvert(ThreeAdvert threeAdvert) {
        Intrinsics.checkParameterIsNotNull(threeAdvert, "splashAdvert");
        String imgUrl = threeAdvert.getImgUrl();
        // A null URL skips the download; an empty URL is not checked here.
        if (imgUrl != null) {
            // The target file is named after the last URL segment, e.g. ".../img/a.jpg" becomes
            // "a.jpg", so two adverts whose URLs end in the same name share one file.
            new DownloadTask.Builder(imgUrl, new File(FilePathProvider.getSplashAdvertCachePath(), new File(threeAdvert.getImgUrl()).getName())).build().enqueue(new DownloadListener2() {
                @Override
                public void taskEnd(DownloadTask task, EndCause cause, Exception e) {
                    Intrinsics.checkParameterIsNotNull(task, "task");
                    Intrinsics.checkParameterIsNotNull(cause, "cause");
                    // Only COMPLETED and ERROR act; any other cause leaves the record unchanged.
                    switch (cause) {
                        case COMPLETED:
                            if (task.getFile() != null) {
                                File file = task.getFile();
                                // Mutates the caller's advert object before it is persisted.
                                threeAdvert.setLocalImg(file != null ? file.getAbsolutePath() : null);
                                // Persist the advert so the cached image path survives restarts
                                Util.writeObjToFile(new File(FilePathProvider.getSplashAdvertCachePath(),
                                        "splash_advert_name"), threeAdvert);
                            }
                            break;
                        case ERROR:
                            // The message may be null when no exception accompanies the error.
                            Pb.getInstance().pbFladError("examplevendor", e != null ? e.getMessage() : null, "");
                            break;
                        default:
                            break;
                    }
                }

                @Override
                public void taskStart(DownloadTask task) {
                    Intrinsics.checkParameterIsNotNull(task, "task");
                }
            });
        }
    }
}
