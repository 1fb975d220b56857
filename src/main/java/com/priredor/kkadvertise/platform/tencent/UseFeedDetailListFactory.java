/*
 * Returns a fresh empty ArrayList on each call, serving as the lazy initializer for the manager's
 * detail used list.
 */
package com.priredor.kkadvertise.platform.tencent;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class UseFeedDetailListFactory implements Function0<ArrayList<NativeUnifiedADData>> {
   public static final UseFeedDetailListFactory INSTANCE = new UseFeedDetailListFactory();

   @Override
   public final ArrayList<NativeUnifiedADData> invoke() {
      return new ArrayList<>();
   }
}
