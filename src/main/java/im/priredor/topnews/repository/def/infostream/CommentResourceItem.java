/*
 * Media parts of a comment (images, voice path, duration and voice body), fixed at construction;
 * only voice can be changed afterwards.
 */
package im.priredor.topnews.repository.def.infostream;

import java.util.List;

public final class CommentResourceItem {

    public final List<ImageItem> imgs;
    public String voice;
    public final Long duration;
    public final VoiceItem voices;

    public CommentResourceItem(List<? extends ImageItem> list, String str, Long l, VoiceItem voiceItem) {
        // Cast with no copy, so the stored list is the caller's own list.
        imgs = (List<ImageItem>) list;
        voice = str;
        duration = l;
        voices = voiceItem;
    }

    public final List<ImageItem> getImgs() {
        return imgs;
    }

    public final String getVoice() {
        return voice;
    }

    public final void setVoice(String str) {
        voice = str;
    }

    public final Long getDuration() {
        return duration;
    }

    public final VoiceItem getVoices() {
        return voices;
    }
}
