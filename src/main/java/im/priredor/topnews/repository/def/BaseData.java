/*
 * Generic serializable envelope that pairs a Meta value with a payload of type T and a domain
 * string, all set by the single constructor.
 */
package im.priredor.topnews.repository.def;

import java.io.Serializable;

public class BaseData<T> implements Serializable {
    /**
     * Final, so the domain is fixed at construction; unlike meta and data it has no setter and
     * cannot be replaced later.
     */
    public final String domain;
    public Meta meta;
    public T data;

    public BaseData(Meta meta, T data, String domain) {
        this.meta = meta;
        this.data = data;
        this.domain = domain;
    }


    public final Meta getMeta() {
        return meta;
    }

    public final void setMeta(Meta meta) {
        this.meta = meta;
    }


    public final T getData() {
        return data;
    }

    public final void setData(T data) {
        this.data = data;
    }


    public final String getDomain() {
        return domain;
    }
}
