/*
 * Assembles a request URL from a root and the query parameters held in a ParamsPacker. Parameters,
 * the login token and the basic device fields can be added in any order. build then packs them,
 * signing if an open id and secret were set, and appends them after '?'.
 */
package com.priredor.kkadvertise.utils.url;

import android.text.TextUtils;
import android.util.Log;

import com.priredor.kkadvertise.constants.ADConstants;
import com.priredor.kkadvertise.utils.StringUtil;

import java.util.Map;

public class UrlBuilder {
    public String       mRootUrl;
    public ParamsPacker mParamsPacker = new ParamsPacker();

    public UrlBuilder(String rootUrl) {
        mRootUrl = rootUrl;
    }

    public UrlBuilder addParams(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            throw new RuntimeException("key should not be null");
        }
        mParamsPacker.addParams(key, value);
        return this;
    }

    public UrlBuilder addToken(String token, String uid) {
        // A missing token or uid is not an error. Both are skipped together, so a request never
        // carries one without the other, and only a debug log records it.
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(uid)) {
            if (ADConstants.isDebug) Log.d("UrlBuilder", "未登陆");
        } else {
            mParamsPacker.addParams("token", token);
            mParamsPacker.addParams("uid", uid);
        }
        return this;
    }

    /**
     * A second build on the same builder feeds the earlier "sign" into the new signature, so it
     * returns a different value.
     */
    public String build() {
        Map<String, String> params = mParamsPacker.pack();
        String paramString = StringUtil.joinParams(params, '&');
        StringBuilder builder = new StringBuilder(mRootUrl);
        builder.append('?').append(paramString);
        return builder.toString();
    }

    public UrlBuilder initBasicParams() {
        mParamsPacker.addParams(BasicParams.asMap());
        return this;
    }

    public UrlBuilder setupOpenIdAndSecret(String openId, String secret) {
        mParamsPacker.setupOpenIdAndSecret(openId, secret);
        return this;
    }
}
