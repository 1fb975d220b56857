/*
 * Extends the BaseData envelope with paging details and a timestamp string, so a payload can
 * travel together with the Pagination that describes where it sits in a longer list.
 */
package im.priredor.topnews.repository.def;

import java.io.Serializable;

public class BasePagerData<T> extends BaseData<T> implements Serializable {

    /**
     * Fixed stream identifier for Java serialization; changing it makes previously serialized
     * instances fail to deserialize into this class.
     */
    public static final long serialVersionUID = -3650083823776148755L;

    public Pagination pagination;
    // 时间戳
    public String timestamp;

    public BasePagerData(Meta meta, T data, Pagination pagination, String domain, String timestamp) {
        super(meta, data, domain);
        this.pagination = pagination;
        this.timestamp = timestamp;
    }

    public Pagination getPagination() {
        return pagination;
    }

    public void setPagination(Pagination pagination) {
        this.pagination = pagination;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

}
