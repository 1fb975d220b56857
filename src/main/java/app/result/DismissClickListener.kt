/*
 * Shared dialog button listener that only dismisses its dialog; the single instance serves every
 * dialog.
 */
package app.result

import android.content.DialogInterface

class DismissClickListener private constructor() : DialogInterface.OnClickListener {

    companion object {
        val instance = DismissClickListener()
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
