// Stand-in for Umeng push (com.umeng.umsdk:push, not served by any registry): only what the app calls.
package com.umeng.message;

public interface IUmengRegisterCallback {
    void onSuccess(String deviceToken);

    void onFailure(String code, String message);
}
