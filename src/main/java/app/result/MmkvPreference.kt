/*
 * Property delegate that keeps a value in the default MMKV store under the given name or, when
 * that is empty, under the property's name. Reads dispatch on the runtime type of the default:
 * primitives and Parcelables use MMKV's typed calls, sets go through Gson JSON, and anything else
 * is Java-serialized into a URL-encoded string. A missing key or a read that throws writes the
 * default back and returns it. Assigning null removes the key.
 */
package app.result

import android.os.Parcelable

import com.google.gson.Gson
import com.tencent.mmkv.MMKV

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.Charset

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

class MmkvPreference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {

    /**
     * The MMKV handle is fetched on first use, so MMKV must already be initialized before a
     * delegated property is first read or written.
     */
    private val mmkv by lazy(MmkvInitializer.getInstance())

    private fun key(property: KProperty<*>) = name.ifEmpty { property.name }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T = readValue(key(property), default)

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        putValue(key(property), value)
    }

    private fun <A> readValue(name: String, defaultValue: A): A = with(mmkv) {
        @Suppress("UNCHECKED_CAST")
        try {
            when {
                // The type of defaultValue, not of the stored data, picks the decoder, so a key
                // must always be written with the same type as its default; a null default matches
                // no typed branch and reaches deserialize.
                containsKey(name) -> when (defaultValue) {
                    is Long -> decodeLong(name, defaultValue) as A
                    is String -> decodeString(name, defaultValue) as A
                    is Int -> decodeInt(name, defaultValue) as A
                    is Boolean -> decodeBool(name, defaultValue) as A
                    is Float -> decodeFloat(name, defaultValue) as A
                    is Parcelable -> decodeParcelable(name, defaultValue.javaClass, defaultValue) as A
                    is Set<*> -> Gson().fromJson<Set<*>>(decodeString(name, Gson().toJson(defaultValue)), SetTypeToken().type) as Set<*> as A
                    else -> deserialize(decodeString(name, serialize(defaultValue)))
                }
                else -> defaultValue.apply {
                    putValue(name, this)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            defaultValue.apply {
                putValue(name, this)
            }
        }
    }

    private fun <A> putValue(name: String, value: A): Boolean = with(mmkv) {
        when (value) {
            // null removes the key and reports success, so readValue with a null default leaves
            // the key absent.
            null -> {
                removeValueForKey(name)
                true
            }
            is Long -> encode(name, value)
            is String -> encode(name, value)
            is Int -> encode(name, value)
            is Boolean -> encode(name, value)
            is Float -> encode(name, value)
            is Parcelable -> encode(name, value)
            is Set<*> -> encode(name, Gson().toJson(value))
            else -> encode(name, serialize(value))
        }
    }

    private fun <A> serialize(obj: A): String {
        val bytes = ByteArrayOutputStream()
        val objectStream = ObjectOutputStream(bytes)
        objectStream.writeObject(obj)
        // ISO-8859-1 maps each byte to exactly one char, so the bytes survive as text;
        // URL-encoding then makes a plain string for MMKV, and deserialize undoes both steps in
        // reverse order.
        val result = URLEncoder.encode(bytes.toString("ISO-8859-1"), "UTF-8")
        objectStream.close()
        bytes.close()
        return result
    }

    private fun <A> deserialize(str: String?): A {
        val streamStr = URLDecoder.decode(str, "UTF-8")
        val bytes = ByteArrayInputStream(streamStr.toByteArray(Charset.forName("ISO-8859-1")))
        val objectStream = ObjectInputStream(bytes)
        @Suppress("UNCHECKED_CAST")
        val result = objectStream.readObject() as A
        objectStream.close()
        bytes.close()
        return result
    }

    companion object {

        fun defaultMmkv(): MMKV = MMKV.defaultMMKV()

    }

}
