package com.priredor.kkadvertise.constants;

/**
 * The ad module's run-time settings, filled by AdManagerHolder.init (isDebug, and the URL map
 * through refreshUrl). Until init runs the URLs are null.
 */
public final class ADConstants {
    public static boolean isDebug;

    private ADConstants() {
    }

    public static final class Url {
        public static String BASEURL;
        public static String BASEURL_2;
        public static String FEED_STREAM_URL;
        public static String FEED_STREAM_URL_2;
        public static String PINGBACK_URL;

        private Url() {
        }
    }
}
