package com.cmcm.cmgame.httpengine.bean

import com.google.gson.annotations.SerializedName

/**
 * Common response parse. Parses only common keys in every responses.
 */
data class CommonRes(
    @SerializedName("ret")
    var ret: Int = -100,
    @SerializedName("msg")
    var msg: String = "",
    @SerializedName("request_id")
    var requestId: String = "",
    @SerializedName("retry_ms")
    var retryMs: String = "",
    @SerializedName("echo_token")
    var echoToken: String = ""
)
