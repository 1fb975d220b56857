/*
 * Holds one page of stickers together with its Meta and Pagination, with plain getters and setters
 * for each.
 */
package im.priredor.topnews.repository.def;

import java.util.List;

public class StickerData {
    public Meta meta;
    public Pagination pagination;
    public List<Sticker> data;

    /**
     * Every field is null, so callers must check getData and getPagination before use.
     */
    public static StickerData empty() {
        return new StickerData();
    }

    public List<Sticker> getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setData(List<Sticker> data) {
        this.data = data;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }
}
