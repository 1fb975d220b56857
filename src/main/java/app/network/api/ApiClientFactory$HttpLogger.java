/*
 * Forwards each line of HTTP logging output from OkHttp's logging interceptor to the app logger at
 * info level, tagged Http.
 */
package app.network.api;

import app.common.Logger;

import okhttp3.logging.HttpLoggingInterceptor;

public final class ApiClientFactory$HttpLogger implements HttpLoggingInterceptor.Logger {
    public static final ApiClientFactory$HttpLogger INSTANCE = new ApiClientFactory$HttpLogger();

    @Override
    public final void log(String message) {
        Logger.logInfo("Http", message);
    }
}
