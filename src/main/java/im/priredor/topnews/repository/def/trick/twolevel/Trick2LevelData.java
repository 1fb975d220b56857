package im.priredor.topnews.repository.def.trick.twolevel;

import im.priredor.topnews.repository.def.Meta;

import java.util.List;

/**
 * Holder for a list of Trick2LevelItem entries plus a Meta record and a share_status code, with
 * direct accessors.
 */
public class Trick2LevelData {
    public List<Trick2LevelItem> data;
    public Meta meta;
    /**
     * A plain int with no allowed range enforced here; it stays 0 when never set.
     */
    public int share_status;

    public List<Trick2LevelItem> getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    public int getShare_status() {
        return share_status;
    }

    public void setData(List<Trick2LevelItem> data) {
        this.data = data;
    }

    public void setMeta(Meta meta) {
        this.meta = meta;
    }

    public void setShare_status(int share_status) {
        this.share_status = share_status;
    }
}
