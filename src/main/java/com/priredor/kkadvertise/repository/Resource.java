/*
 * Immutable result wrapper that pairs a Status with optional data, an error message and an integer
 * extra; the static factories fix the combinations in use.
 */
package com.priredor.kkadvertise.repository;

public class Resource< T > {
    public final Status status;
    public final T data;
    public final String message;
    /**
     * Zero unless set. The error factories carry an error code here (BaseDataWebObserver passes
     * the server code), and cache marks a SUCCESS built from cached data with 1.
     */
    public final int extra;


    public static <T> Resource< T > loading(T data) {
        return new Resource<>(Status.LOADING, data, null, 0);
    }

    public static <T> Resource< T > loading(T data,  int extra) {
        return new Resource<>(Status.LOADING, data, null, extra);
    }

    public static <T> Resource< T > success(T data) {
        return new Resource<>(Status.SUCCESS, data, null, 0);
    }

    public static <T> Resource< T > error(String message, T data) {
        return new Resource<>(Status.ERROR, data, message, 0);
    }

    public static <T> Resource< T > error(String message, T data, int extra) {
        return new Resource<>(Status.ERROR, data, message, extra);
    }

    public static <T> Resource< T > cache(T data) {
        return new Resource<>(Status.SUCCESS, data, null, 1);
    }


    public Resource(Status status, T data, String message, int extra) {

        this.status = status;
        this.message = message;
        this.data = data;
        this.extra = extra;
    }
}
