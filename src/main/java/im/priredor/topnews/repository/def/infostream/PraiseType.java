/*
 * Praise targets, each carrying a wire string that toString returns; name() still returns the
 * constant identifier.
 */
package im.priredor.topnews.repository.def.infostream;

public enum PraiseType {

    INFO_STREAM("post"),
    COMMENT("comment"),
    REPLY("commentreply"),
    USER("user");

    public String name;

    private PraiseType(String str) {
        name = str;
    }

    @Override
    public String toString() {
        return name;
    }
}
