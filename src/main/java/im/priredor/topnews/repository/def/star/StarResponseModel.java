/*
 * Wraps the ots_info object of a reply, and the constructor throws when it is null.
 */
package im.priredor.topnews.repository.def.star;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class StarResponseModel {
    @SerializedName("ots_info")
    public final OtsInfo otsInfo;

    public StarResponseModel(OtsInfo otsInfo) {
        Intrinsics.checkParameterIsNotNull(otsInfo, "otsInfo");
        this.otsInfo = otsInfo;
    }

    public final OtsInfo getOtsInfo() {
        return this.otsInfo;
    }
}
