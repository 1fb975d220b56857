/*
 * Immutable, serializable bundle of name, app id, icon, path and source id; Gson reads the source
 * id from the JSON key source_id. A masked constructor can replace the path with null.
 */
package im.priredor.topnews.repository.def;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public final class MpInfo implements Serializable {

    public final String appid;

    public final String icon;

    public final String name;

    public final String path;

    @SerializedName("source_id")
    public final String sourceId;

    /**
     * The arguments run name, appid, icon, path, sourceId, which is not the field declaration
     * order.
     */
    public MpInfo(String name, String appid, String icon, String path, String sourceId) {
        this.name = name;
        this.appid = appid;
        this.icon = icon;
        this.path = path;
        this.sourceId = sourceId;
    }

    public final String getAppid() {
        return this.appid;
    }

    public final String getIcon() {
        return this.icon;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPath() {
        return this.path;
    }

    public final String getSourceId() {
        return this.sourceId;
    }

    /**
     * Only mask bit 8 has an effect, replacing path with null; other bits are ignored and the
     * marker is unused.
     */
    public MpInfo(String name, String appid, String icon, String path, String sourceId, int mask, DefaultConstructorMarker marker) {
        this(name, appid, icon, (mask & 8) != 0 ? null : path, sourceId);
    }
}
