package im.priredor.topnews;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * The served WeChat SDK (wechat-sdk-android-without-mta 6.6.4) is class version 51 bytecode without
 * stack map frames: Dalvik runs it, the JVM's verifier refuses it. Robolectric's instrumentation
 * rewrites a class with its frames computed, so the SDK's package is instrumented like the
 * framework's; its code runs unchanged.
 */
public class WeChatSdkRunner extends RobolectricTestRunner {
    public WeChatSdkRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .addInstrumentedPackage("com.tencent.mm.opensdk").build();
    }
}
