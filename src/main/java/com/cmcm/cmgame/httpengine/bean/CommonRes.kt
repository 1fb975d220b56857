package com.cmcm.cmgame.httpengine.bean

import g.l.c.v.c

/**
 * Common response parse. Parses only common keys in every responses.
 */
data class CommonRes(
    @c("ret")
    var ret: Int = -100,
    @c("msg")
    var msg: String = "",
    @c("request_id")
    var requestId: String = "",
    @c("retry_ms")
    var retryMs: String = "",
    @c("echo_token")
    var echoToken: String = ""
)
