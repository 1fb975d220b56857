/*
 * Mutable, serializable description of where a keyboard ad leads: a keyword, link, type and
 * operation type, plus an optional MpInfo.
 */
package im.priredor.topnews.repository.def;

import java.io.Serializable;

public final class KeyboardAdTarget implements Serializable {

    /**
     * The string fields start as "", so they are non-null by default and become null only if a
     * setter or deserializer stores null.
     */
    public String keyword = "";

    public String link = "";

    /**
     * Unlike the string fields it has no default, so it stays null until it is set.
     */
    public MpInfo mpinfo;

    public String type = "";

    public String operationType = "";

    public final String getKeyword() {
        return this.keyword;
    }

    public final String getLink() {
        return this.link;
    }

    public final MpInfo getMpinfo() {
        return this.mpinfo;
    }

    public final String getOperationType() {
        return this.operationType;
    }

    public final String getType() {
        return this.type;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public final void setLink(String link) {
        this.link = link;
    }

    public final void setMpinfo(MpInfo mpInfo) {
        this.mpinfo = mpInfo;
    }

    public final void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public final void setType(String type) {
        this.type = type;
    }
}
