package im.priredor.topnews.repository.def.voice;

import java.io.Serializable;

/**
 * Serializable pair of a voice_id string and an int count, with direct accessors; count is 0 until
 * set.
 */
public class VoiceCollected implements Serializable {
    public int count;
    public String voice_id;

    public int getCount() {
        return count;
    }

    public String getVoice_id() {
        return voice_id;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setVoice_id(String voice_id) {
        this.voice_id = voice_id;
    }
}
