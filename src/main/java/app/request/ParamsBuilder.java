/*
 * Accumulates request parameters in a HashMap and, when sign keys are set, adds a "sign" entry on
 * the first build. build and toMap return the live map, not a copy.
 */
package app.request;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class ParamsBuilder {
    public Map<String, String> params = new HashMap<>();
    public SignatureGenerator signer;
    private boolean signed;

    public ParamsBuilder addParams(Map<String, String> params) {
        this.params.putAll(params);
        return this;
    }

    public Map<String, String> build() {
        // The signed flag makes signing happen once. Parameters added after the first build are
        // returned but not covered by the signature, and "sign" is inserted after hashing, so it
        // never signs itself.
        if (this.signer != null && !signed) {
            this.signer.addParams(params);
            params.put("sign", signer.sign());
            signed = true;
        }
        return this.params;
    }

    /**
     * Same as build().
     */
    public Map<String, String> toMap() {
        return build();
    }

    /**
     * Replacing the signer after a build has no effect, since signed stays true.
     */
    public ParamsBuilder setSignKeys(String prefix, String suffix) {
        this.signer = new SignatureGenerator();
        this.signer.setPrefix(prefix);
        this.signer.setSuffix(suffix);
        return this;
    }

    public ParamsBuilder addParam(String key, String value) {
        if (TextUtils.isEmpty(key)) {
            throw new RuntimeException("key should not be null");
        }
        params.put(key, value);
        return this;
    }
}
