/*
 * Computes a request signature in two hashing rounds. The key-sorted parameters are joined with
 * '&' and hashed. Then the open id, that hash and the secret are joined with '#', hashed again and
 * upper-cased.
 */
package com.priredor.kkadvertise.utils.url;

import com.priredor.kkadvertise.utils.StringUtil;
import com.priredor.kkadvertise.utils.Util;

import java.util.Map;
import java.util.TreeMap;

public class SignGenerator {
    public String              mOpenId;
    public String              mSecret;
    /**
     * TreeMap keeps keys in natural order, so the joined string, and so the signature, does not
     * depend on the order parameters were added. TreeMap also rejects null keys, so a null key in
     * a caller's map throws here.
     */
    public Map<String, String> mParams = new TreeMap<>();

    public SignGenerator addOpenId(String openId) {
        mOpenId = openId;
        return this;
    }

    public SignGenerator addParam(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public SignGenerator addParams(Map<String, String> params) {
        mParams.putAll(params);
        return this;
    }

    public SignGenerator addSecret(String secret) {
        mSecret = secret;
        return this;
    }

    public String generate() {
        String paramString = StringUtil.joinParams(mParams, '&');
        String md5_paramString = Util.genMD5(paramString);
        String joinString = StringUtil.joinParams('#', mOpenId, md5_paramString, mSecret);
        String sign = Util.genMD5(joinString).toUpperCase();
        return sign;
    }
}
