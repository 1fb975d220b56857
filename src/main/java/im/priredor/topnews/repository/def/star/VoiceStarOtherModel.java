/*
 * Holds one datetime string that must be non-null. The string is stored without any parsing or
 * format check.
 */
package im.priredor.topnews.repository.def.star;

import kotlin.jvm.internal.Intrinsics;

public final class VoiceStarOtherModel {
    public final String datetime;

    public VoiceStarOtherModel(String datetime) {
        Intrinsics.checkParameterIsNotNull(datetime, "datetime");
        this.datetime = datetime;
    }

    public final String getDatetime() {
        return this.datetime;
    }
}
