/*
 * Zero-argument Kotlin function object, shared as INSTANCE, that AppEnv uses to compute its lazy
 * debug flag.
 */
package h.a.app;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import java.io.File;

public final class DebugCheck extends Lambda<Boolean> implements Function0<Boolean> {
public static final  DebugCheck INSTANCE;

	// debug mode is on when this folder exists
	@Override
	public Boolean invoke () {

		File debugSwich= new File("/sdcard/dev_switch");
		// A plain file at that path does not count.
		return debugSwich.exists() && debugSwich.isDirectory();
	}


	public DebugCheck() {
		super(0);
	}

static {
		INSTANCE = new DebugCheck();
	}
}
