package im.priredor.topnews.repository.def.trick.twolevel;

/**
 * Holder for one entry with a String id, a thumb_url and the ints h and w, each exposed through
 * direct accessors.
 */
public class Trick2LevelItem {

    /**
     * Stays 0 until set, and nothing here checks its range; the same holds for w.
     */
    public int h;

    public String id;

    public String thumb_url;

    public int w;

    public int getH() {
        return this.h;
    }

    public String getId() {
        return this.id;
    }

    public String getThumb_url() {
        return this.thumb_url;
    }

    public int getW() {
        return this.w;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setThumb_url(String thumb_url) {
        this.thumb_url = thumb_url;
    }

    public void setW(int w) {
        this.w = w;
    }
}
