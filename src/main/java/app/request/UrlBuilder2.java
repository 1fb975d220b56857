/*
 * Builds a GET URL. It collects parameters in a ParamsBuilder, adds the login token and uid at the
 * last moment, signs, and appends the joined query after '?'.
 */
package app.request;

import android.text.TextUtils;

import app.common.ParamJoiner;

public class UrlBuilder2 {
    public String baseUrl;
    public ParamsBuilder params = new ParamsBuilder();

    public UrlBuilder2(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public UrlBuilder2 addParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            throw new RuntimeException("key should not be null");
        }
        this.params.addParam(key, value);
        return this;
    }

    /**
     * Common params and sign keys must be added before the first toUrl, because build signs only
     * once.
     */
    public UrlBuilder2 addSignKeys(String prefix, String suffix) {
        this.params.setSignKeys(prefix, suffix);
        return this;
    }

    public UrlBuilder2 addCommonParams() {
        this.params.addParams(CommonParams.buildCommonParams());
        return this;
    }

    public String toUrl() {
        // Runs on every toUrl, so a second call re-puts the same token and uid but keeps the
        // signature computed on the first build.
        LoginParamFiller.addTokenParams(params);
        String queryParams = ParamJoiner.joinParams(params.build(), '&');
        return new StringBuilder(baseUrl).append('?').append(queryParams).toString();
    }
}
