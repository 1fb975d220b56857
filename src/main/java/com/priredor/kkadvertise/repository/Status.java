package com.priredor.kkadvertise.repository;

/**
 * LOADING also acts as a busy flag: AdvertRepository drops new requests while it is set.
 */
public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
