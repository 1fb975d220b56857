/*
 * Function object handed to lazy that supplies the default MMKV instance on first access.
 */
package app.result

import com.tencent.mmkv.MMKV

class MmkvInitializer : () -> MMKV {

    companion object {
        fun getInstance() = MmkvInitializer()
    }

    override fun invoke() = MmkvPreference.defaultMmkv()
}
