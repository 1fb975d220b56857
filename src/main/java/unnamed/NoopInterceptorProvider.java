/*
 * Provides a shared singleton whose createInterceptor always returns null, so no interceptor is
 * supplied.
 */
package unnamed;

import okhttp3.Interceptor;

public final class NoopInterceptorProvider {
    public static final NoopInterceptorProvider INSTANCE = new NoopInterceptorProvider();

    public final Interceptor createInterceptor() {
        return null;
    }
}
