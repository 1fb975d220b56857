package im.priredor.topnews.repository.def;

import java.util.List;

/**
 * Sticker search response with segments, suggestions and paging.
 */
public class SearchData {
    public Meta meta;
    public String keyword;
    public String[] segments;
    public String[] sugg;
    public Pagination pagination;
    public List<Sticker> data;

    /**
     * Every field is null, including data and pagination.
     */
    public static SearchData empty() {
        return new SearchData();
    }

    /**
     * More pages exist while the offset of the next page is below the total, as in the other paged
     * searches. For example, offset 20 of 50 gives true and 50 of 50 false. With no pagination the
     * result is false.
     */
    public boolean canLoadMore() {
        return pagination != null && pagination.getOffset() < getTotalCount();
    }

    public int getCurrentPageCount() {
        if (pagination == null) {
            return 0;
        }
        return pagination.getCount();
    }

    public List<Sticker> getData() {
        return data;
    }

    public String getKeyword() {
        return keyword;
    }

    public Meta getMeta() {
        return meta;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public String[] getSegments() {
        return segments;
    }

    public String[] getSugg() {
        return sugg;
    }

    public int getTotalCount() {
        if (pagination == null) {
            return 0;
        }
        return pagination.getTotalCount();
    }

    public void setData(List<Sticker> data) {
        this.data = data;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public void setSegments(String[] segments) {
        this.segments = segments;
    }

    public void setSugg(String[] sugg) {
        this.sugg = sugg;
    }
}
