package app.result

import com.google.gson.reflect.TypeToken

/**
 * 用于Json解析的TypeToken
 */
internal class SetTypeToken : TypeToken<Set<String>>()
