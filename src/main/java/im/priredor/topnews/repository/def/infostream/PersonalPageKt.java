/*
 * Marks a missing fit value; Follow's defaulting constructor assigns -1 to fitValue.
 */
package im.priredor.topnews.repository.def.infostream;

public final class PersonalPageKt {

    public static final int NO_FIT_VALUE = -1;
}
