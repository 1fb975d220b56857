/*
 * Holds up to five alternative image strings for one ad. Gson fills each field from a JSON member
 * whose name is the numeric string in its SerializedName annotation. The fields are final, so only
 * the constructors set them.
 */
package com.priredor.kkadvertise.repository.def;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public final class AdImage implements Serializable {

    /**
     * Gson matches this field to the annotated key, not to the field name, so renaming the field
     * leaves the JSON mapping unchanged.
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

    public final String getLevelOne() {
        return levelOne;
    }

    public final String getLevelTwo() {
        return levelTwo;
    }

    public final String getLevelThree() {
        return levelThree;
    }

    public final String getLevelFour() {
        return levelFour;
    }

    public final String getLevelFive() {
        return levelFive;
    }

    public AdImage(String levelOne, String levelTwo, String levelThree, String levelFour, String levelFive) {
        this.levelOne = levelOne;
        this.levelTwo = levelTwo;
        this.levelThree = levelThree;
        this.levelFour = levelFour;
        this.levelFive = levelFive;
    }

    /**
     * Each set bit in mask replaces one argument with null, from bit 1 for the first up to 16 for
     * the fifth; marker is ignored.
     */
    public AdImage(String levelOne, String levelTwo, String levelThree, String levelFour, String levelFive, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? null : levelOne, (mask & 2) != 0 ? null : levelTwo, (mask & 4) != 0 ? null : levelThree, (mask & 8) != 0 ? null : levelFour, (mask & 16) != 0 ? null : levelFive);
    }

    public AdImage() {
        // 31 is 1+2+4+8+16, so every field starts null.
        this(null, null, null, null, null, 31, null);
    }
}
