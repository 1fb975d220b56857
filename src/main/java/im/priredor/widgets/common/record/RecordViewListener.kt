package im.priredor.widgets.common.record

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

/**
 * Callbacks of the voice-record panel: RecordView reports the recording, RecordSendView the
 * playback, send and cancel of the recorded clip.
 */
interface RecordViewListener {

    /**
     * Asked before a recording starts. Only true lets it start.
     */
    fun onRecordPre(): Boolean?

    fun onRecordStart()

    /**
     * duration is in milliseconds. send is true when the clip is to be taken as it is, without
     * the play/send/cancel step.
     */
    fun onRecordStop(duration: Long, send: Boolean = false)

    fun onRecordPause()

    fun onRecordPlay()

    fun onRecordSend()

    fun onRecordCancel()

    /**
     * Gives the view focus and opens the soft keyboard for it.
     */
    fun showKeyboardFor(view: View?) {
        if (view == null) {
            return
        }
        view.isFocusable = true
        view.isFocusableInTouchMode = true
        view.requestFocus()
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Closes the soft keyboard of the view's window.
     */
    fun hideKeyboardFor(view: View?) {
        if (view == null) {
            return
        }
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}
