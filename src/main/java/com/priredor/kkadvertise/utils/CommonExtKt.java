/*
 * Java forms of Kotlin extension helpers, each taking its receiver as the first parameter: a click
 * listener that drops rapid repeat clicks, and opening a URL with a VIEW intent.
 */
package com.priredor.kkadvertise.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class CommonExtKt {

	public static final void setOnClickListenerEx(final View $this$setOnClickListenerEx, final Function1<? super View, Unit> listener) {
		// time of the last handled click; clicks within 300 ms of it are ignored
		final long[] time = {0L};
		$this$setOnClickListenerEx.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View it) {
				long currentTime = System.currentTimeMillis();
				// The comparison is strict: with a handled click at 1000 ms, a click at 1250 is
				// ignored and one at 1301 is handled.
				if(currentTime - time[0] > 300) {
					time[0] = currentTime;
					listener.invoke($this$setOnClickListenerEx);
				}

			}
		});
	}

	/**
	 * The intent starts from the application context, and any exception, such as no activity for
	 * the URI, is caught and printed, so the caller never sees a failure.
	 */
	public static final void startDeepLink(Context $this$startDeepLink, String url) {
		try {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent("android.intent.action.VIEW", uri);
			intent.addFlags(268435456);
			$this$startDeepLink.getApplicationContext().startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
