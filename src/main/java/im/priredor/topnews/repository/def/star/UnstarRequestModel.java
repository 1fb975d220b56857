/*
 * Request body holding a single id, which the constructor rejects when null.
 */
package im.priredor.topnews.repository.def.star;

import kotlin.jvm.internal.Intrinsics;

public final class UnstarRequestModel {
    public final String id;

    public UnstarRequestModel(String id) {
        Intrinsics.checkParameterIsNotNull(id, "id");
        this.id = id;
    }

    public final String getId() {
        return this.id;
    }
}
