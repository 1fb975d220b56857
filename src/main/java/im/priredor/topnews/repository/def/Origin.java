/*
 * Serializable holder for one image's height, width and webp and gif strings. Its getters and
 * setters only read and write the public fields.
 */
package im.priredor.topnews.repository.def;

import java.io.Serializable;

public class Origin implements Serializable {
    public int h;
    public int w;
    public String webp;
    public String gif;

    public String getGif() {
        return this.gif;
    }

    public int getH() {
        return this.h;
    }

    public int getW() {
        return this.w;
    }

    public String getWebp() {
        return this.webp;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public void setH(int h) {
        this.h = h;
    }

    public void setW(int w) {
        this.w = w;
    }

    public void setWebp(String webp) {
        this.webp = webp;
    }
}
