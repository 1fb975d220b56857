/*
 * Generic holder pairing a Meta value and a payload of type T with a domain string. Meta and data
 * can be replaced later, while the constructor fixes domain for good.
 */
package com.priredor.kkadvertise.repository.def;

import java.io.Serializable;
import im.priredor.topnews.repository.def.Meta;

public class BaseData<T> implements Serializable {
    public final String domain;
    public Meta meta;
    public T data;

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
        return this.domain;
    }

    public BaseData(Meta meta, T data, String domain) {
        this.meta = meta;
        this.data = data;
        this.domain = domain;
    }
}
