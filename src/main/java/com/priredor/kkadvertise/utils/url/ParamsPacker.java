/*
 * Gathers request parameters and, when an open id and secret have been set, signs them in pack.
 * Callers add all parameters first and call pack last, because the signature covers only what
 * mParams holds at that moment.
 */
package com.priredor.kkadvertise.utils.url;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamsPacker {

    public Map<String, String> mParams    = new HashMap<>();
    public SignGenerator       mSignGenerator;

    public ParamsPacker addParams(Map<String, String> params) {
        mParams.putAll(params);
        return this;
    }

    /**
     * Returns the live map, not a copy. "sign" is put in after generate runs, so on a first call
     * the sign is not part of its own input.
     */
    public Map<String, String> pack() {
        if (mSignGenerator != null) {
            mSignGenerator.addParams(mParams);
            mParams.put("sign", mSignGenerator.generate());
        }

        return mParams;
    }

    public ParamsPacker setupOpenIdAndSecret(String openId, String secret) {

        // Each call replaces the signer, and with it any parameters a previous signer had
        // collected.
        mSignGenerator = new SignGenerator();
        mSignGenerator.addOpenId(openId);
        mSignGenerator.addSecret(secret);
        return this;
    }

    public ParamsPacker addParams(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            throw new RuntimeException("key should not be null");
        }
        mParams.put(key, value);
        return this;
    }
}
