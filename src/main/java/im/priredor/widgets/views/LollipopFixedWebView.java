/*
 * Gives WebView constructors that swap the incoming Context before the WebView superclass receives
 * it. On API 21 and 22 the context is replaced by one created from an empty Configuration. On
 * every other level it passes through unchanged. A shared static helper does the swap inside each
 * super(...) argument, because Java lets nothing run before the superclass constructor.
 */
package im.priredor.widgets.views;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.WebView;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * 在Android 5.0、5.1（API 21、22）上，先用新的Configuration创建Context，再交给WebView。
 */
public final class LollipopFixedWebView extends WebView {
    /**
     * A single shared helper that holds no state, so every constructor can call it.
     */
    public static final SdkContextHelper helper = new SdkContextHelper(null);

    public LollipopFixedWebView(Context context) {
        super(SdkContextHelper.wrapContext(helper, context));
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(SdkContextHelper.wrapContext(helper, context), attrs);
    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(SdkContextHelper.wrapContext(helper, context), attrs, defStyleAttr);
    }

    public static final class SdkContextHelper {

        public SdkContextHelper() {
        }

        public static final Context wrapContext(SdkContextHelper helper, Context context) { return helper.createCompatContext(context); }

        public SdkContextHelper(DefaultConstructorMarker marker) {
            this();
        }

        public final Context createCompatContext(Context context) {
            // Only API 21 through 22 inclusive get a new context; on those levels a null context
            // yields null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                    Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                if (context != null) {
                    Configuration configuration = new Configuration();
                    Context context2 = context.createConfigurationContext(configuration);
                    return context2;
                } else return null;
            } else
                return context;
        }
    }
}
