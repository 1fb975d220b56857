/*
 * Declares a single Retrofit GET whose relative path and query parameters are both supplied per
 * call, returning no body.
 */
package h.a.b.i.ui.pingback;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface PingbackService {
    @GET("{path}")
    Call<Void> pingback(@Path(value = "path") String path,
                                 @QueryMap Map<String, String> params);
}
