/*
 * Carries a list of results of one element type, and the constructor throws on a null list.
 */
package im.priredor.topnews.repository.def.search;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class SearchListModel<T> {
    public final List<T> list;

    public SearchListModel(List<? extends T> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        // The unchecked cast widens List<? extends T> to List<T> and keeps the same list object
        // rather than a copy.
        this.list = (List<T>) list;
    }

    public final List<T> getList() {
        return this.list;
    }
}
