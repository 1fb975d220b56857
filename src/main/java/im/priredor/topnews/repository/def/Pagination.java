/*
 * Serializable paging state: total pages and items, the current offset and count, and a direction
 * string. SearchData reads count and totalCount from it.
 */
package im.priredor.topnews.repository.def;

import java.io.Serializable;

public class Pagination implements Serializable {
    public static final long serialVersionUID = 8728396603266547572L;
    /**
     * Intended values for direct; the setter accepts any string and does no check against them.
     */
    public static final String UP = "up";
    public static final String DOWN = "down";
    public int totalPage;
    public int totalCount;
    public int offset;
    public int count;
    public String direct;

    public int getCount() {
        return count;
    }

    public String getDirect() {
        return direct;
    }

    public int getOffset() {
        return offset;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDirect(String direct) {
        this.direct = direct;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }
}
