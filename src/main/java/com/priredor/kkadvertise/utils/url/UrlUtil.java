/*
 * Makes a signed URL for a path under the base URL, carrying the current millisecond timestamp and
 * the basic device parameters.
 */
package com.priredor.kkadvertise.utils.url;

import com.priredor.kkadvertise.constants.ADConstants;

public class UrlUtil {

    public static String getUrl(String url) {
        String openId = "YOUR_OPEN_ID";
        String secret = "YOUR_SECRET";

        String URL = ADConstants.Url.BASEURL + url;
        // The timestamp is read on every call, so two URLs for the same path differ in both
        // timestamp and sign.
        return new UrlBuilder(URL)
                .setupOpenIdAndSecret(openId, secret)
                .addParams("timestamp", System.currentTimeMillis() + "")
                .initBasicParams().build();
    }
}
