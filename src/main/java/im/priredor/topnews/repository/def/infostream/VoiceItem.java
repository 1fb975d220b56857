/*
 * Serializable record of a saved voice clip that Gson maps by snake_case keys. The id, the collect
 * type, the duration and the add time are final. The voice URL, the collect status and the primary
 * key stay mutable. A mask constructor swaps each flagged argument for zero or null, and the
 * no-argument constructor uses it to default every field.
 */
package im.priredor.topnews.repository.def.infostream;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public final class VoiceItem implements Serializable {
    @SerializedName("voice_id")
    public final int    voiceId;
    @SerializedName("voice_collect_type")
    public final String voiceCollectType;
    public String       voice;
    public final long   duration;
    public final long   adddatetime;
    @SerializedName("collect_status")
    public int         collectStatus;
    @SerializedName("primary_key")
    public String         primaryKey;

    public final long getAdddatetime() {
        return this.adddatetime;
    }

    public final int getCollectStatus() {
        return this.collectStatus;
    }

    public final void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public final long getDuration() {
        return this.duration;
    }

    public final String getPrimaryKey() {
        return this.primaryKey;
    }

    public final void setPrimaryKey(String str) {
        this.primaryKey = str;
    }

    public final String getVoice() {
        return this.voice;
    }

    public final void setVoice(String str) {
        this.voice = str;
    }

    public final String getVoiceCollectType() {
        return this.voiceCollectType;
    }

    public VoiceItem(int voiceId, String voiceCollectType, String voice, long duration, long adddatetime,
            int collectStatus, String primaryKey) {
        this.voiceId = voiceId;
        this.voiceCollectType = voiceCollectType;
        this.voice = voice;
        this.duration = duration;
        this.adddatetime = adddatetime;
        this.collectStatus = collectStatus;
        this.primaryKey = primaryKey;
    }

    // 默认参数构造：mask 中置位的参数取默认值
    public VoiceItem(int voiceId, String voiceCollectType, String voice, long duration, long adddatetime,
            int collectStatus, String primaryKey, int mask, DefaultConstructorMarker marker) {
        // Bits: 1 voiceId, 2 voiceCollectType, 4 voice, 8 duration, 0x10 adddatetime, 0x20
        // collectStatus, 0x40 primaryKey. For example, mask 0x05 resets only voiceId to 0 and
        // voice to null and keeps the other arguments.
        this((mask & 1) != 0 ? 0 : voiceId, (mask & 2) != 0 ? null : voiceCollectType, (mask & 4) != 0 ? null : voice,
                (mask & 8) != 0 ? 0L : duration, (mask & 0x10) != 0 ? 0L : adddatetime,
                (mask & 0x20) != 0 ? 0 : collectStatus, (mask & 0x40) != 0 ? null : primaryKey);
    }

    public VoiceItem() {
        // 127 is 0x7F, which sets all seven bits, so every argument passed here is ignored and the
        // result has all numbers 0 and all strings null.
        this(0, null, null, 0L, 0L, 0, null, 127, null);
    }

    public final int getVoiceId() {
        return this.voiceId;
    }
}
