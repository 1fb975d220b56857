/*
 * Identity mapping for paged follow results, used as an RxJava map step: it rejects a null page
 * with an exception and otherwise hands the same object on unchanged.
 */
package app.network.api;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.Follow;

import io.reactivex.functions.Function;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FollowPagerMapper<T, R> implements Function<T, R> {
    public static final FollowPagerMapper INSTANCE = new FollowPagerMapper<>();

    public final BasePagerData<List<Follow>> apply(BasePagerData<List<Follow>> basePagerData) {
        Intrinsics.checkParameterIsNotNull(basePagerData, "t");
        return basePagerData;
    }

    /**
     * Erased entry point that RxJava calls. The cast fails with ClassCastException for anything
     * that is not a BasePagerData, and the original object is returned, not a copy.
     */
    @Override
    public Object apply(Object o) {
        BasePagerData data = (BasePagerData) o;
        apply(data);
        return data;
    }
}
