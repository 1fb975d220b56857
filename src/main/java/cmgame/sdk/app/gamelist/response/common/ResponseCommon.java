package cmgame.sdk.app.gamelist.response.common;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

/**
 * The common part of a game-server response: ret 0 means success.
 */
public class ResponseCommon {

    @SerializedName("ret")
    private int ret = -1;

    @SerializedName("msg")
    private String msg;

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return ret == 0;
    }

    /**
     * Logs the server error.
     */
    public void handleError() {
        Log.e("gamesdk_Response", "server error ret: " + ret + " msg: " + msg);
    }
}
