/*
 * A VoicePath that also carries a list of VoiceL entries; equality still comes only from the
 * inherited name.
 */
package im.priredor.topnews.repository.def.voice;

import java.util.List;

public class PathWithVoice extends VoicePath{
    public List<VoiceL> voices;

    public List<VoiceL> getVoices() {
        return voices;
    }

    public void setVoices(List<VoiceL> voices) {
        this.voices = voices;
    }

    public PathWithVoice() {
    }

    /**
     * Copies the four path fields through the VoicePath copy constructor, then keeps the given
     * list reference as is.
     */
    public PathWithVoice(VoicePath voicePath, List<VoiceL> voices) {
        super(voicePath);
        this.voices = voices;
    }

}
