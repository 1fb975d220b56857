/*
 * Holds the account endpoints: tourist login, token refresh and auth login. The getters
 * AccountManager uses return them.
 */
package app.account;

import app.view.drag.AppContext;

import org.jetbrains.annotations.NotNull;

public final class UrlConfig {

    public static final UrlConfig INSTANCE = new UrlConfig();

    /**
     * These URLs are fixed when the class is initialized, from the base URL AppContext returns at
     * that moment.
     */
    public static final String TOURIST_LOGIN_URL =
            AppContext.getBaseUrl() + "/xyx_sdk/user/tourist_login";

    public static final String REFRESH_TOKEN_URL = AppContext.getBaseUrl() + "/xyx_sdk/user/refresh_token";

    public static final String AUTH_LOGIN_URL = AppContext.getBaseUrl() + "/xyx_sdk/user/auth_login";

    private UrlConfig() {
    }


    @NotNull
    public final String getTouristLoginUrl() {
        return TOURIST_LOGIN_URL;
    }

    @NotNull
    public final String getRefreshTokenUrl() {
        return REFRESH_TOKEN_URL;
    }

    @NotNull
    public final String getAuthLoginUrl() {
        return AUTH_LOGIN_URL;
    }
}
