// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Gson bean: a response envelope; "ret" 0 means success (the same "ret" key as the SDK's CommonRes), "data" the payload.
package com.cmcm.cmgame.bean;

public class ResponseBean<T> {

    private int ret = -1;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return ret == 0;
    }

    public T getData() {
        return data;
    }
}
