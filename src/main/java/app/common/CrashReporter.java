/*
 * Logs a throwable, hands it to Bugly and writes its stack trace to a new text file in the crash
 * folder given by StoragePaths. Each step ends the call quietly on failure: a null throwable does
 * nothing, Bugly errors are swallowed, a null context skips the file, and a folder that cannot be
 * created or a failed write stops there.
 */
package app.common;

import android.content.Context;
import android.util.Log;

import app.storage.StoragePaths;

import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reports a caught exception to Bugly and keeps a copy in the app's crash folder, where
 * CrashReportActivity lists it.
 */
public final class CrashReporter {
    public static final CrashReporter INSTANCE = new CrashReporter();

    private CrashReporter() {
    }

    public final void reportException(Context context, Throwable throwable) {
        if (throwable == null) {
            return;
        }
        Log.e("CrashReporter", "caught exception", throwable);
        try {
            // A Bugly failure is swallowed so the local copy is still written.
            CrashReport.postCatchedException(throwable);
        } catch (Throwable ignored) {
        }
        if (context == null) {
            return;
        }
        File dir = new File(StoragePaths.getFilesCrashDirPath(context));
        // The name is the local time down to milliseconds; two reports in the same millisecond
        // share a name, and FileWriter overwrites the first.
        String name = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date()) + ".txt";
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (PrintWriter writer = new PrintWriter(new FileWriter(new File(dir, name)))) {
            throwable.printStackTrace(writer);
        } catch (Exception e) {
            Log.w("CrashReporter", "could not write crash file", e);
        }
    }
}
