/*
 * Wraps one Tencent SDK instance, created from a fixed app id and the given Context.
 */
package app.share;

import android.content.Context;

import com.tencent.tauth.Tencent;

public class TencentApi {
    public Tencent tencent;

    public TencentApi(Context context) {
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", context);
    }

    public Tencent getTencent() {
        return tencent;
    }
}
