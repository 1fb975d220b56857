package im.priredor.topnews.repository.def.voice;

/**
 * A voice entry, also a row of the voice table (VoiceDaoImpl); VoiceL and VoiceSearch extend it.
 */
public class Voice {
    public String id;
    public String url;
    public String title;
    public String des;

    public String getId() {
        return this.id;
    }

    public String getUrl() {
        return this.url;
    }

    public String getTitle() {
        return this.title;
    }

    public String getDes() {
        return this.des;
    }
}
