package im.priredor.topnews.repository.def.voice;

/**
 * Voice subclass that adds a float index, 0 until set.
 */
public class VoiceL extends Voice {
    public float index;

    public float getIndex() {
        return index;
    }

    public void setIndex(float index) {
        this.index = index;
    }
}
