package im.priredor.topnews.repository.def.voice;

/**
 * VoicePath subclass adding an int count, starting at 0, and a float max; equality still compares
 * name only.
 */
public class VoicePathE extends VoicePath {
    public int count = 0;
    public float max;

    public int getCount() {
        return count;
    }

    public float getMax() {
        return max;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setMax(float max) {
        this.max = max;
    }
}
