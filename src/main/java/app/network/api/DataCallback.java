/*
 * Declares a Retrofit callback that reports each result as onSuccess or onFail, plus static
 * helpers that turn raw responses and transport errors into those two calls. handleResponse and
 * handleError feed handleFail or handleData. handleData also checks a BaseData status and calls
 * AppRepositories.clearAllAndNotify for statuses listed in CHANNEL_IDS.
 */
package app.network.api;

import app.common.AppUtils;
import app.config.AppConfig;
import im.priredor.topnews.R;
import im.priredor.topnews.repository.def.BaseData;
import kotlin.collections.ArraysKt;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.net.UnknownHostException;

public interface DataCallback<T> extends Callback<T> {
    void onSuccess(T t);

    void onFail(String str, int err);

    /**
     * Default handling of responses and errors for {@link DataCallback}.
     */
    final class CallbackHelper {
        /**
         * A null response and a null body both end in onFail with a fixed text and code 0; the
         * call argument is not read.
         */
        public static <T> void handleResponse(DataCallback<T> dataCallback, Call<T> call, Response<T> response) {
            T body = response != null ? response.body() : null;
            if (body == null) {
                handleFail(dataCallback, "response body is null", 0, 2, null);
            } else {
                handleData(dataCallback, body);
            }
        }

        /**
         * A failed host lookup gets the localized error_network text; any other error passes its
         * own message, or network_error when the error or its message is null, always with code 0.
         */
        public static <T> void handleError(DataCallback<T> dataCallback, Call<T> call, Throwable error) {
            if (error instanceof UnknownHostException) {
                handleFail(dataCallback, AppUtils.getAppContext().getString(R.string.error_network), 0, 2, null);
            } else {
                String message;
                if (error == null || (message = error.getMessage()) == null) {
                    message = AppUtils.getAppContext().getString(R.string.network_error);
                }
                handleFail(dataCallback, message, 0, 2, null);
            }
        }

        public static void handleFail(DataCallback dataCallback, String str, int errCode, int i, Object obj) {
            if (obj != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onFailDeal");
            }
            // Every caller here passes 2, so the code is reset: handleFail(cb, "x", 500, 2, null)
            // calls onFail("x", 0).
            if ((i & 2) != 0) {
                errCode = 0;
            }
            dataCallback.onFail(str, errCode);
        }

        public static <T> void handleData(DataCallback<T> dataCallback, T data) {
            if (data instanceof BaseData) {
                BaseData bd = (BaseData) data;
                int status = bd.getMeta().getStatus();
                // Success means a status from 100 to 399 inclusive; for example 200 goes to
                // onSuccess, while 0 or 404 goes to onFail with that status as the code.
                if (100 > status || 399 < status) {
                    int[] iArr = AppConfig.ChannelIds.CHANNEL_IDS;
                    // Only statuses listed in CHANNEL_IDS trigger the repository clear; the
                    // failure is reported either way.
                    if (ArraysKt.contains(iArr, status)) {
                        AppRepositories.getInstance().clearAllAndNotify();
                    }
                    String msg = bd.getMeta().getMsg();
                    if (msg == null) {
                        msg = AppUtils.getAppContext().getString(R.string.network_error);
                    }
                    dataCallback.onFail(msg, status);
                    return;
                }
                dataCallback.onSuccess(data);
                return;
            }
            // Bodies that are not BaseData carry no status, so they always count as success.
            dataCallback.onSuccess(data);
        }
    }
}
