/*
 * Holds app-wide constants in nested static classes: three channel ids, the V1 and V2 API base
 * addresses chosen by isTestServer(), a day length in milliseconds and a public mutable auth
 * token. The address constants are computed once, when ApiUrls is loaded, so whatever
 * isTestServer() returns at that moment fixes all four for the life of the process.
 */
package app.config;

public class AppConfig {
    public static class ChannelIds {
        public static final int[] CHANNEL_IDS = {
                70107,
                70105,
                70108
        };
    }


    // 接口地址
    public static class ApiUrls {
        // 是否需要切换到测试服务器
        public static boolean isTestServer() {
            // Returning false sends every address constant below through HostSetting.url(...)
            // instead of the test addresses.
            return false;
        }

        // V1接口的地址
        public static final String V1_BASE_URL = isTestServer() ? "https://api-test.example/v1.0/" : HostSetting.url("https://api.example/v1.0/");

        // V2接口的地址
        public static final String V2_BASE_URL = isTestServer() ? "https://api-test.example/v2.0/" : HostSetting.url("https://api.example/v2.0/");

        // 与V2_BASE_URL取值相同
        public static final String V2_BASE_URL_REVERSED = !isTestServer() ? HostSetting.url("https://api.example/v2.0/") : "https://api-test.example/v2.0/";

        // 与V1_BASE_URL取值相同
        public static final String V1_BASE_URL_REVERSED = !isTestServer() ? HostSetting.url("https://api.example/v1.0/") : "https://api-test.example/v1.0/";


    }

    // 一天的毫秒数
    public static final Long DAY_MILLIS = 24 * 60 * 60 * 1000L;

    public static String authToken = "";

    // 手机号加密（AesUtils，AES/CBC）的 key，也用作 iv：加密与解密的各处共用这一个值
    public static final String PHONE_AES_KEY = "AES_KEY_16_BYTES";
}
