/*
 * Deprecated holder pairing one Detail with a Meta record; the accessors read and write the public
 * fields directly.
 */
package im.priredor.topnews.repository.def.trick.detail;

import im.priredor.topnews.repository.def.Meta;

@Deprecated
public class TrickDetailData {

    public Detail data;

    public Meta meta;

    public Detail getData() {
        return this.data;
    }

    public Meta getMeta() {
        return this.meta;
    }

    public void setData(Detail data) {
        this.data = data;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }
}
