// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Asks for the phone-state and storage permissions, then calls the caller back, granted or not.
package com.cmcm.cmgame.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class PermissionRequestActivity extends Activity {

    private static final String EXTRA_REQUEST_CODE = "ext_request_code";
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static Runnable pendingCallback;

    public interface a {
        void a();
    }

    public interface PermissionCallback {
        void onResult();
    }

    public static void a(Context context, final a callback, int requestCode) {
        start(context, new Runnable() {
            @Override
            public void run() {
                callback.a();
            }
        }, requestCode);
    }

    public static void requestPermissions(Context context, final PermissionCallback callback, int requestCode) {
        start(context, new Runnable() {
            @Override
            public void run() {
                callback.onResult();
            }
        }, requestCode);
    }

    private static void start(Context context, Runnable callback, int requestCode) {
        pendingCallback = callback;
        Intent intent = new Intent(context, PermissionRequestActivity.class);
        intent.putExtra(EXTRA_REQUEST_CODE, requestCode);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT < 23 || allGranted()) {
            done();
        } else {
            requestPermissions(PERMISSIONS, getIntent().getIntExtra(EXTRA_REQUEST_CODE, 1));
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        done();
    }

    private boolean allGranted() {
        for (String permission : PERMISSIONS) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void done() {
        Runnable callback = pendingCallback;
        pendingCallback = null;
        finish();
        if (callback != null) {
            callback.run();
        }
    }
}
