package im.priredor.topnews.repository.def.voice;

import java.io.Serializable;

/**
 * Voice subclass that adds a ptitle string and declares itself Serializable.
 */
public class VoiceSearch extends Voice implements Serializable{
    public String ptitle;

    public String getPtitle() {
        return ptitle;
    }

    public void setPtitle(String ptitle) {
        this.ptitle = ptitle;
    }
}
