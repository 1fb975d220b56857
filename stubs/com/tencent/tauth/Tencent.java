// Stand-in for the QQ Connect SDK (com.tencent.tauth:qqopensdk, not served by any registry): only what the app calls.
// QQ counts as installed when its package (com.tencent.mobileqq) is on the device, as the real SDK
// checks. Login with QQ on the device opens QQ's authorisation screen for result (request code 11101), and
// QQ's answer reaches the app's onActivityResult, which hands it to handleResultData; without QQ login
// answers onCancel. A share with QQ on the
// device opens QQ's share screen as the real SDK does (mqqapi://share/to_fri or to_qzone, request code
// 10103 / 10104), the share's fields as query parameters (title, description, url, image_url,
// app_name, req_type), and QQ then reports the share done: the listener gets onComplete {"ret":0}.
// Without QQ a share answers onCancel. Answers are posted to the main thread, as the real SDK answers later.
// A result Intent may carry "key_response" (JSON string) or "key_error_code"/"key_error_msg"/"key_error_detail".
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private Tencent() {
    }

    public static Tencent createInstance(String appId, Context context) {
        return appId == null || context == null ? null : new Tencent();
    }

    /** The QQ app's package. */
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /** Whether QQ is on the device. */
    public boolean isQQInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isSupportSSOLogin(Activity activity) {
        return activity != null && isQQInstalled(activity);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        if (!isSupportSSOLogin(activity)) {
            cancelLater(listener);
            return;
        }
        Uri auth = new Uri.Builder().scheme("mqqapi").authority("auth").appendQueryParameter("scope", scope).build();
        activity.startActivityForResult(new Intent(Intent.ACTION_VIEW, auth).setPackage(QQ_PACKAGE), 11101);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "to_fri", 10103, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, "to_qzone", 10104, params, listener);
    }

    private void share(Activity activity, String target, int requestCode, Bundle params, IUiListener listener) {
        if (activity == null || params == null || !isQQInstalled(activity)) {
            cancelLater(listener);
            return;
        }
        Uri.Builder uri = new Uri.Builder().scheme("mqqapi").authority("share").appendPath(target)
                .appendQueryParameter("src_type", "app").appendQueryParameter("version", "1")
                .appendQueryParameter("file_type", "news")
                .appendQueryParameter("req_type", String.valueOf(params.getInt("req_type", 1)));
        appendIfSet(uri, "title", params.getString("title"));
        appendIfSet(uri, "description", params.getString("summary"));
        appendIfSet(uri, "url", params.getString("targetUrl"));
        appendIfSet(uri, "app_name", params.getString("appName"));
        String image = params.getString("imageUrl");
        if (image == null) {
            image = params.getString("imageLocalUrl");
        }
        java.util.ArrayList<String> images = params.getStringArrayList("imageUrl");
        if (image == null && images != null && !images.isEmpty()) {
            image = images.get(0);
        }
        appendIfSet(uri, "image_url", image);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri.build()).setPackage(QQ_PACKAGE);
        activity.startActivityForResult(intent, requestCode);
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, "bad response", e.getMessage()));
                }
            }
        });
    }

    private static void appendIfSet(Uri.Builder uri, String name, String value) {
        if (value != null) {
            uri.appendQueryParameter(name, value);
        }
    }

    /** Hands a returned result to listener; false when there is no listener to answer. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        return handleResultData(data, listener);
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null) {
            return false;
        }
        if (data == null) {
            listener.onCancel();
        } else if (data.hasExtra("key_error_code")) {
            listener.onError(new UiError(data.getIntExtra("key_error_code", -1),
                    data.getStringExtra("key_error_msg"), data.getStringExtra("key_error_detail")));
        } else if (data.getStringExtra("key_response") != null) {
            String response = data.getStringExtra("key_response");
            try {
                listener.onComplete(new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new UiError(-4, "bad response", response));
            }
        } else {
            listener.onCancel();
        }
        return true;
    }

    private static void cancelLater(final IUiListener listener) {
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onCancel();
            }
        });
    }
}
