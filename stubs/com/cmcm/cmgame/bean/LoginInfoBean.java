// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// Gson bean: the login response data; its user under "user_info" (the server's snake_case keys).
package com.cmcm.cmgame.bean;

import com.google.gson.annotations.SerializedName;

public class LoginInfoBean {

    @SerializedName("user_info")
    private UserInfoBean userInfo = new UserInfoBean();

    public UserInfoBean getUserInfo() {
        return userInfo;
    }
}
