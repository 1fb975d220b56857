package im.priredor.topnews.activities.main.infostream

import android.view.View

import com.zj.lib.noviceguide.NoviceGuide

import im.priredor.topnews.activities.common.UserPreference

/**
 * Dismisses the novice guide and remembers that it has been shown.
 */
class GuideDismissListener(private val guide: NoviceGuide) : View.OnClickListener {

    /**
     * Saving the flag on dismissal keeps later checks from showing this guide again.
     */
    override fun onClick(v: View?) {
        guide.a()
        UserPreference.INSTANCE.setShownNicknameRemarkGuide(true)
    }
}
