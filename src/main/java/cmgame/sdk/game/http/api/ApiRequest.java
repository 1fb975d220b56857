/*
 * onSuccess parses the body with the given parser, or Gson when none was given. A parse exception
 * becomes error -103 and a null result -104. A good result is written to the cache when allowed,
 * then handed to the success callback or held until one is attached. Each request keeps at most
 * one pending result and one pending error, a newer one replacing the older. The lock guards only
 * this state; callbacks run outside it, on whichever thread delivered the response or attached the
 * callback.
 */
package cmgame.sdk.game.http.api;

import com.sdk.game.http.callback.HttpCallback;

import cmgame.sdk.game.http.ResponseParser;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * An HttpCallback that parses the body into T and hands it to the attached callbacks. A result that
 * arrives before its callback is attached is kept and delivered on attach, with the sticky flag
 * true, so a request may be sent before the callbacks are set.
 */
public class ApiRequest<T> extends HttpCallback {

    private final Class<T> clazz;
    private final ResponseParser parser;

    private Function2<? super T, ? super Boolean, Unit> successCallback;
    private Function2<? super Integer, ? super Exception, Unit> errorCallback;

    private boolean hasResult;
    private T result;
    private boolean hasError;
    private int errorCode;
    private Exception error;

    public ApiRequest(Class<T> clazz, ResponseParser parser) {
        this.clazz = clazz;
        // A null parser falls back to plain Gson parsing.
        this.parser = parser == null ? new ResponseParser.Default() : parser;
    }

    public ApiRequest<T> onSuccess(Function2<? super T, ? super Boolean, Unit> callback) {
        T pending = null;
        boolean deliver;
        // The callback and pending result are swapped under the lock but invoked after it, so a
        // slow callback cannot block a concurrent response.
        synchronized (this) {
            successCallback = callback;
            deliver = hasResult && callback != null;
            if (deliver) {
                pending = result;
                // Clearing the pending result means it is delivered once; a callback attached
                // later does not receive it again.
                hasResult = false;
                result = null;
            }
        }
        if (deliver) {
            callback.invoke(pending, true);
        }
        return this;
    }

    public ApiRequest<T> onError(Function2<? super Integer, ? super Exception, Unit> callback) {
        int code = 0;
        Exception pending = null;
        boolean deliver;
        synchronized (this) {
            errorCallback = callback;
            // Same hand-over as onSuccess: the stored error is taken once and then cleared.
            deliver = hasError && callback != null;
            if (deliver) {
                code = errorCode;
                pending = error;
                hasError = false;
                error = null;
            }
        }
        if (deliver) {
            callback.invoke(code, pending);
        }
        return this;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String body, boolean fromCache, Function0<Unit> cacheWriter, Function0<String> cacheReader,
                          boolean cacheable) {
        T data;
        try {
            // Any parser exception is reported as error -103 through the same path as network
            // errors.
            data = parser.parse(body, clazz);
        } catch (Exception e) {
            onError(-103, e);
            return;
        }
        // Gson returns null for an empty body, which becomes error -104 rather than a null
        // success.
        if (data == null) {
            onError(-104, new RuntimeException("Response could not be parsed."));
            return;
        }
        // The cache is written only after the body parsed, so a bad body is never cached, and
        // before delivery, so callbacks run with the cache already filled.
        if (cacheable && cacheWriter != null) {
            cacheWriter.invoke();
        }
        Function2<? super T, ? super Boolean, Unit> callback;
        synchronized (this) {
            callback = successCallback;
            // With no callback yet, the result is kept; a second response before attach replaces
            // the first.
            if (callback == null) {
                hasResult = true;
                result = data;
                return;
            }
        }
        // Live delivery passes the fromCache flag, while a result held and delivered on attach
        // always passes true.
        callback.invoke(data, fromCache);
    }

    @Override
    public void onError(int code, Throwable error) {
        // A non-Exception Throwable is wrapped so the callback type can stay Exception.
        Exception e = error instanceof Exception ? (Exception) error : new RuntimeException(error);
        Function2<? super Integer, ? super Exception, Unit> callback;
        synchronized (this) {
            callback = errorCallback;
            if (callback == null) {
                hasError = true;
                errorCode = code;
                this.error = e;
                return;
            }
        }
        callback.invoke(code, e);
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onCancel() {
        // Drops the callbacks and anything pending; a response arriving after cancel is stored
        // again until a new callback is attached, and errorCode keeps its old value but goes
        // unused while hasError is false.
        synchronized (this) {
            successCallback = null;
            errorCallback = null;
            hasResult = false;
            result = null;
            hasError = false;
            error = null;
        }
    }
}
