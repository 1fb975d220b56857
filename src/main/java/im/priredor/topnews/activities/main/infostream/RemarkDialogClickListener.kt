/*
 * Shows an editable confirm dialog that sets the viewed user's remark name through the activity's
 * view model. Input is checked before saving.
 */
package im.priredor.topnews.activities.main.infostream

import android.view.View

import app.common.AppUtils
import app.dialog.common.ConfirmDialog

import im.priredor.topnews.R
import im.priredor.topnews.repository.def.infostream.PersonalPage

/**
 * Opens a dialog for setting the remark name shown for this user.
 */
class RemarkDialogClickListener(private val activity: PersonalPageActivity, bean: PersonalPage?) : View.OnClickListener {
    override fun onClick(v: View?) {
        val dialog = ConfirmDialog()
        dialog.setEditMode(true)
        dialog.setLeftBtnText("取消")
        dialog.setRightBtnText("确定")
        dialog.setTitle(AppUtils.getString(R.string.setting_alias_name))
        // Valid or empty input is saved and closes the dialog; empty input clears the remark.
        // Invalid input keeps the dialog open and shows a format-error toast.
        dialog.setInputCallback {
            // Empty input skips the format check
            if (it.isEmpty() || PersonalPageActivity.checkNickname(activity, it)) {
                activity.getViewModel().setRemark(it, null)
                dialog.dismiss()
            } else {
                AppUtils.showToast(dialog.getString(R.string.nickname_format_wrong))
            }
        }
        dialog.show(activity.supportFragmentManager, "ivNicknameRemark")
    }
}
