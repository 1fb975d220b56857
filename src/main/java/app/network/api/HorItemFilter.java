/*
 * RxJava map step that, on devices below API level 22, removes from the "me" extra items every
 * horizontal item whose target is of the INNER type with operation type game. On newer devices, or
 * when the payload or its list is null, the response passes through untouched. The same BaseData
 * object is returned, with its list replaced rather than edited in place.
 */
package app.network.api;

import android.os.Build;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.ad.MeExtraItem;

import io.reactivex.functions.Function;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class HorItemFilter<T, R> implements Function<T, R> {
    public static final HorItemFilter INSTANCE = new HorItemFilter<>();

    public final BaseData<MeExtraItem> apply(BaseData<MeExtraItem> baseData) {
        MeExtraItem data;
        Iterable list;
        Intrinsics.checkParameterIsNotNull(baseData, "it");
        // below API 22, inner items that open a game are removed
        if (Build.VERSION.SDK_INT < 22 && (data = baseData.getData()) != null && (list = data.getList()) != null) {
            int index = 0;
            for (Object obj : list) {
                int nextIndex = index + 1;
                // The index only guards against counting past Integer.MAX_VALUE and is not
                // otherwise used.
                if (index >= 0) {
                    MeExtraItem.HorItem horItem = (MeExtraItem.HorItem) obj;
                    // Both the target type and the operation type must match. An INNER item with
                    // any other operation type stays in the list.
                    if (Intrinsics.areEqual((Object) horItem.getTarget().getType(), (Object) MeExtraItem.Type.INNER.getType()) && Intrinsics.areEqual((Object) horItem.getTarget().getOperationType(), (Object) "game")) {
                        MeExtraItem currentData = baseData.getData();
                        if (currentData != null) {
                            // Replaces the list with a new one built from the current list minus
                            // this item. The iteration itself continues over the original list.
                            currentData.setList(CollectionsKt.minus((Iterable) currentData.getList(), horItem));
                        }
                    }
                    index = nextIndex;
                } else {
                    CollectionsKt.throwIndexOverflow();
                    throw null;
                }
            }
        }
        return baseData;
    }

    /**
     * Erased entry point that RxJava calls. It casts to BaseData and returns the same object.
     */
    @Override
    public Object apply(Object o) {
        BaseData data = (BaseData) o;
        apply(data);
        return data;
    }
}
