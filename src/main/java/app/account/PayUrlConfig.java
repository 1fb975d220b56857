package app.account;

import app.config.HostSetting;

import org.jetbrains.annotations.NotNull;

/**
 * Gives the pay token endpoint, passed through HostSetting.url on each call rather than kept in a
 * field.
 */
public final class PayUrlConfig {
    @NotNull
    public static final PayUrlConfig INSTANCE = new PayUrlConfig();

    private PayUrlConfig() {
    }

    @NotNull
    public final String getPayTokenUrl() {
        return HostSetting.url("https://gamepay.example/v1/thirdgame/getToken");
    }
}
