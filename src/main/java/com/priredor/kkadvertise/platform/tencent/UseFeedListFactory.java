/*
 * Creates a new empty ArrayList on each call, serving as the lazy initializer for the manager's
 * general feed used list.
 */
package com.priredor.kkadvertise.platform.tencent;

import com.qq.e.ads.nativ.NativeUnifiedADData;

import kotlin.jvm.functions.Function0;

import java.util.ArrayList;

public final class UseFeedListFactory implements Function0<ArrayList<NativeUnifiedADData>> {
   public static final UseFeedListFactory INSTANCE = new UseFeedListFactory();

   @Override
   public final ArrayList<NativeUnifiedADData> invoke() {
      return new ArrayList<>();
   }
}
