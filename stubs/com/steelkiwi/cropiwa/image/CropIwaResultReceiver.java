// Stand-in for CropIwa 1.0.x (not served by any registry): only what the app calls.
package com.steelkiwi.cropiwa.image;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;

/**
 * Receives the result of CropIwaView.crop, which is broadcast inside the app, and hands it to its listener.
 * Obfuscated names kept from the caller: a(a) sets the listener; listener a.a(Uri) is success, a.a(Throwable) failure.
 */
public class CropIwaResultReceiver extends BroadcastReceiver {
    private static final String ACTION = "com.steelkiwi.cropiwa.CROP_COMPLETED";
    private static final String EXTRA_URI = "uri";
    private static final String EXTRA_ERROR = "error";

    private a listener;

    public interface a {
        void a(Uri uri);

        void a(Throwable e);
    }

    /** Broadcasts a crop result: the saved file's uri, or the error (then uri is null). */
    public static void send(Context context, Uri uri, Throwable error) {
        Intent intent = new Intent(ACTION).setPackage(context.getPackageName());
        intent.putExtra(EXTRA_URI, uri);
        intent.putExtra(EXTRA_ERROR, error);
        context.sendBroadcast(intent);
    }

    public void a(a listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter(ACTION);
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(this, filter);
        }
    }

    public void unregister(Context context) {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener == null) return;
        Throwable error = (Throwable) intent.getSerializableExtra(EXTRA_ERROR);
        if (error != null) {
            listener.a(error);
        } else {
            listener.a((Uri) intent.getParcelableExtra(EXTRA_URI));
        }
    }
}
