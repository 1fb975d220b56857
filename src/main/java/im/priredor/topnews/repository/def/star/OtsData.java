/*
 * Immutable record of an origin string, a source id and an untyped extra object, as nested inside
 * OtsInfo.
 */
package im.priredor.topnews.repository.def.star;

import com.google.gson.annotations.SerializedName;

public final class OtsData {
    public final String origin;
    public final Object other;
    /**
     * Read and written under the JSON key source_id.
     */
    @SerializedName("source_id")
    public final String sourceId;

    public OtsData(String origin, Object other, String sourceId) {
        this.origin = origin;
        this.other = other;
        this.sourceId = sourceId;
    }

    /**
     * Shallow copy: the new instance shares the same other object, so changes to a mutable other
     * show in both.
     */
    public final OtsData copy() {
        return new OtsData(this.origin, this.other, this.sourceId);
    }

    public final String getOrigin() {
        return this.origin;
    }

    public final Object getOther() {
        return this.other;
    }

    public final String getSourceId() {
        return this.sourceId;
    }
}
