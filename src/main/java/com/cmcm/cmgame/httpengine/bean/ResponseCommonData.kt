/*
 * Gson model that reads the "resp_common" object into a CommonRes.
 */
package com.cmcm.cmgame.httpengine.bean

import com.google.gson.annotations.SerializedName

data class ResponseCommonData(@SerializedName("resp_common") var respCommon: CommonRes?)
