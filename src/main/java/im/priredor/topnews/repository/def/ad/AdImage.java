/*
 * Holds five image URL strings for one ad, each read from a JSON object whose keys are the numeric
 * strings shown on the fields. Gson fills the final fields through the annotations, and the
 * getters only read them back.
 */
package im.priredor.topnews.repository.def.ad;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class AdImage implements Serializable {

    /**
     * Gson maps the JSON key on each annotation to the field below it. The keys run in ascending
     * order from levelOne to levelFive.
     */
    @SerializedName("1800")
    public final String levelOne;

    @SerializedName("1920")
    public final String levelTwo;

    @SerializedName("2030")
    public final String levelThree;

    @SerializedName("2160")
    public final String levelFour;

    @SerializedName("2280")
    public final String levelFive;

    public AdImage(String levelOne, String levelTwo, String levelThree, String levelFour,
                   String levelFive) {
        this.levelOne = levelOne;
        this.levelTwo = levelTwo;
        this.levelThree = levelThree;
        this.levelFour = levelFour;
        this.levelFive = levelFive;
    }

    /**
     * Leaves every level null, so an AdImage built here has no URLs until a deserializer fills it.
     */
    public AdImage() {
        this(null, null, null, null, null);
    }

    public final String getLevelFive() {
        return levelFive;
    }

    public final String getLevelFour() {
        return levelFour;
    }

    public final String getLevelOne() {
        return levelOne;
    }

    public final String getLevelThree() {
        return levelThree;
    }

    public final String getLevelTwo() {
        return levelTwo;
    }
}
