// Stand-in for the in-house game HTTP callback com.sdk.game.http.callback.HttpCallback (not in the tree, on no
// registry): only what the app calls. Order of calls: onStart, then onSuccess or onError, then onFinish.
package com.sdk.game.http.callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class HttpCallback {

    public void onStart() {
    }

    // body: the response text; saveCache writes it to the cache, readCache returns the cached text.
    public abstract void onSuccess(String body, boolean fromCache, Function0<Unit> saveCache,
                                   Function0<String> readCache, boolean cacheable);

    public abstract void onError(int code, Throwable error);

    public void onFinish() {
    }

    public void onCancel() {
    }
}
