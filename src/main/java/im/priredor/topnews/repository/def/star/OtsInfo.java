/*
 * Pairs a required primary key with optional OtsData, using the JSON keys ots_data and
 * primary_key. copy builds a new top-level object that does not share its OtsData.
 */
package im.priredor.topnews.repository.def.star;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

public final class OtsInfo {
    @SerializedName("ots_data")
    public final OtsData otsData;
    @SerializedName("primary_key")
    public final String primaryKey;

    public OtsInfo(String primaryKey, OtsData otsData) {
        Intrinsics.checkParameterIsNotNull(primaryKey, "primaryKey");
        this.primaryKey = primaryKey;
        this.otsData = otsData;
    }

    /**
     * Copies OtsData through its own copy() when present and keeps null when absent. The key
     * string is shared, and since strings are immutable this changes nothing.
     */
    public final OtsInfo copy() {
        String primaryKey = this.primaryKey;
        OtsData otsData = this.otsData;
        return new OtsInfo(primaryKey, otsData != null ? otsData.copy() : null);
    }

    public final OtsData getOtsData() {
        return this.otsData;
    }

    public final String getPrimaryKey() {
        return this.primaryKey;
    }
}
