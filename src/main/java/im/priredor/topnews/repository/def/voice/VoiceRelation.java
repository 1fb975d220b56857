package im.priredor.topnews.repository.def.voice;

import java.io.Serializable;

/**
 * Serializable link from a voiceId string to an int pathId, with a float index. There is no equals
 * override, so two relations with the same values are still different objects.
 */
public class VoiceRelation implements Serializable{
    public float index;
    public String voiceId;
    public int pathId;

    public float getIndex() {
        return index;
    }

    public int getPathId() {
        return pathId;
    }

    public String getVoiceId() {
        return voiceId;
    }

    public void setIndex(float index) {
        this.index = index;
    }

    public void setPathId(int pathId) {
        this.pathId = pathId;
    }

    public void setVoiceId(String voiceId) {
        this.voiceId = voiceId;
    }

    public VoiceRelation(String voiceId, int pathId, float index) {
        this.voiceId = voiceId;
        this.pathId = pathId;
        this.index = index;
    }

    /**
     * Leaves index at its default of 0.0f.
     */
    public VoiceRelation(String voiceId, int pathId) {
        this.voiceId = voiceId;
        this.pathId = pathId;
    }

    /**
     * Leaves voiceId null and pathId and index at 0.
     */
    public VoiceRelation() {
    }
}
