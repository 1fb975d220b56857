/*
 * Immutable request body with a collect type, a source id, an origin and an optional extra object.
 * The type and the source id are written under the JSON keys collect_type and source_id.
 */
package im.priredor.topnews.repository.def.star;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StarRequestModel {
    public final String origin;
    public final Object other;
    @SerializedName("source_id")
    public final Object sourceId;
    @SerializedName("collect_type")
    public final String type;

    public StarRequestModel(String type, Object sourceId, String origin, Object other) {
        // Type, sourceId and origin each throw on null. other is the only field allowed to be
        // null.
        Intrinsics.checkParameterIsNotNull(type, "type");
        Intrinsics.checkParameterIsNotNull(sourceId, "sourceId");
        Intrinsics.checkParameterIsNotNull(origin, "origin");
        this.type = type;
        this.sourceId = sourceId;
        this.origin = origin;
        this.other = other;
    }

    public final String getOrigin() {
        return this.origin;
    }

    public final Object getOther() {
        return this.other;
    }

    public final Object getSourceId() {
        return this.sourceId;
    }

    public final String getType() {
        return this.type;
    }

    // Bit 8 of mask defaults other to null.
    public StarRequestModel(String type, Object sourceId, String origin, Object other, int mask, DefaultConstructorMarker marker) {
        this(type, sourceId, origin, (mask & 8) != 0 ? null : other);
    }
}
