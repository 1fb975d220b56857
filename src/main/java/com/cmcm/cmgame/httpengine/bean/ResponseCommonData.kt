package com.cmcm.cmgame.httpengine.bean

import g.l.c.v.c

/**
 * Null when the response has no "resp_common" object.
 */
data class ResponseCommonData(@c("resp_common") var respCommon: CommonRes?)
