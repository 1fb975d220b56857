/*
 * Serializable holder for one thumbnail's height, width and webp and gif strings, plus webp_still
 * and gif_still variants. Its getters and setters only read and write the public fields.
 */
package im.priredor.topnews.repository.def;

import java.io.Serializable;

public class Thumb implements Serializable {
    public int h;
    public int w;
    public String webp;
    public String gif;
    public String webp_still;
    public String gif_still;


    public String getGif() {
        return this.gif;
    }

    public String getGif_still() {
        return this.gif_still;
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

    public String getWebp_still() {
        return this.webp_still;
    }

    public void setGif(String gif) {
        this.gif = gif;
    }

    public void setGif_still(String gif_still) {
        this.gif_still = gif_still;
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

    public void setWebp_still(String webp_still) {
        this.webp_still = webp_still;
    }
}
