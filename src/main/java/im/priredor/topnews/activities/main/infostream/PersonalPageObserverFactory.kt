/*
 * Turns a successful profile load into a filled-in personal page: the returned observer reads the
 * nested profile object and pushes each field into the views and helpers on the activity it was
 * built with. The same pass chooses between two modes by asking the activity whether this is the
 * user's own page. On the own page, the profile, post and background controls become editable. On
 * anyone else's page, the profile is bound read-only and the avatar opens an image viewer.
 */
package im.priredor.topnews.activities.main.infostream

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import app.result.setOnThrottledClickListener
import app.result.showToastResource
import app.network.api.Resource2
import app.network.api.ResultState

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import im.priredor.topnews.R
import im.priredor.topnews.activities.auth.UserInfoActivity
import im.priredor.topnews.activities.auth.pendant.PendantSelectActivity
import im.priredor.topnews.activities.custom.FlexibleLayout
import im.priredor.topnews.repository.def.BaseData
import im.priredor.topnews.repository.def.infostream.PersonalPage

/**
 * Builds the observer that fills the personal page views once the profile has loaded.
 */
class PersonalPageObserverFactory(private val activity: PersonalPageActivity) : (() -> Observer<Resource2<BaseData<PersonalPage>>>) {
    /**
     * Each call builds a new observer; the only state it keeps is the activity captured by the
     * factory.
     */
    override fun invoke(): Observer<Resource2<BaseData<PersonalPage>>> {
        return object : Observer<Resource2<BaseData<PersonalPage>>> {
            override fun onChanged(resource: Resource2<BaseData<PersonalPage>>?) {
                // Only SUCCESS is handled. Loading, error and a null resource (whose status is
                // then null) all fall to the empty branch and leave the views unchanged.
                when (resource?.status) {
                    ResultState.SUCCESS -> {
                        // The profile sits two levels down, inside the resource and then inside
                        // its BaseData wrapper; if either level is null, nothing is updated.
                        val bean = resource?.data?.data
                        bean?.let {
                            it.nickname?.let { s -> PersonalPageActivity.setTitleStr(activity, s) }
                            // A null or empty alias hides the remark text, so an alias cleared in
                            // a later emission also hides the label.
                            if (it.aliasName.isNullOrEmpty()) {
                                activity.getRemarkText()?.visibility = View.GONE
                            } else {
                                activity.getRemarkText()?.visibility = View.VISIBLE
                                activity.getRemarkText()?.text = "备注名：" + it.aliasName
                            }
                            val img = it.avatar
                            Glide.with(activity).asBitmap()
                                    .load(img)
                                    .apply(RequestOptions.circleCropTransform()).into(activity.findViewById<View>(R.id.iv_head) as ImageView)
                            PersonalPageActivity.updateRemarkFrom(activity, it)
                            // The whole block below runs again on every emission, so listeners are
                            // replaced each time rather than stacked.
                            if (!PersonalPageActivity.isPersonalPage(activity)) {
                                PersonalPageActivity.bindPersonalPage(activity, it)
                            } else {
                                // The own page edits the profile.
                                activity.findViewById<TextView>(R.id.tv_edit_profile)?.apply {
                                    visibility = View.VISIBLE
                                    setOnThrottledClickListener { UserInfoActivity.start(activity) }
                                }
                                activity.findViewById<ImageView>(R.id.iv_send_post)?.apply {
                                    visibility = View.VISIBLE
                                    setOnThrottledClickListener {
                                        // A post can be created only when getPageSize() returns
                                        // exactly 0; a null or nonzero size shows the toast
                                        // instead.
                                        val size = activity.getPageSize()
                                        if (size == null || size != 0) {
                                            showToastResource(R.string.uncreate_column_title)
                                        } else {
                                            CreatePostActivity.openFromActivity(activity, 1367)
                                        }
                                    }
                                }
                            }

                            // The placeholder and error drawables are the same, so a missing or
                            // failing background URL still shows the default image.
                            activity.getBackgroundImage()?.apply {
                                Glide.with(activity)
                                        .load(it.background)
                                        .apply(RequestOptions().placeholder(R.drawable.ic_member_level_bg_normal).error(R.drawable.ic_member_level_bg_normal))
                                        .into(this)
                                // Only the own page makes the background clickable, to pick a new
                                // image through the user-info view model.
                                if (PersonalPageActivity.isPersonalPage(activity)) {
                                    this.setOnThrottledClickListener {
                                        activity.getUserInfoViewModel().showImagePicker(activity)
                                    }
                                }
                            }
                            // The menu visibility is driven by whether the profile has no
                            // background URL at all, not by whether the image loaded.
                            PersonalPageActivity.setMenuVisibleFrom(activity, it.background.isNullOrEmpty())
                            activity.findViewById<TextView>(R.id.tv_nickname).text = activity.getPageTitle()
                            activity.getAvatar()?.apply {
                                // The listener captures img, the avatar URL read above, so the
                                // viewer shows the same URL that was loaded into the header.
                                activity.getAvatar()?.setOnClickListener { v ->
                                    if (PersonalPageActivity.isPersonalPage(activity)) {
                                        PendantSelectActivity.launch(activity)
                                    } else {
                                        // Other users' pages open the viewer with a one-item list
                                        // and the avatar view's measured size; the isPersonalPage
                                        // argument is always false in this branch.
                                        val list = mutableListOf(img)
                                        val width = v.measuredWidth
                                        val height = v.measuredHeight
                                        val imageSize = ImagePagerActivity.ImageSize(width, height)
                                        ImagePagerActivity.launchForPerson(activity, list, true, PersonalPageActivity.isPersonalPage(activity), imageSize)
                                    }
                                }
                                setAvatar(img)
                                setPendant(it.pendantUrl)
                            }

                            // Only a verify_status of 1 shows the certification layout, its icon
                            // and verify_name; any other value hides it.
                            if (it.verify_status == 1) {
                                activity.getCertificationLayout()?.visibility = View.VISIBLE
                                activity.getGenderIcon()?.apply {
                                    Glide.with(activity).asBitmap().load(it.verify_icon)
                                            .apply(RequestOptions.circleCropTransform()).into(this)
                                }
                                activity.getLikeCountText()?.text = it.verify_name
                            } else {
                                activity.getCertificationLayout()?.visibility = View.GONE
                            }

                            // Null is turned into an empty string, so a null birthday and an empty
                            // birthday both hide the birthday text.
                            val birthday = it.birthday ?: ""
                            if (!TextUtils.isEmpty(birthday)) {
                                PersonalPageActivity.updateBirthdayFrom(activity, birthday, it)
                            } else {
                                activity.getFansTextUnused()?.visibility = View.GONE
                            }
                            // Address is "province-city-district"; show the district, or the province when both lower parts are empty
                            val address = it.address?.split("-")
                            // Examples: "A-B-C" gives "C"; "A" gives "A", since indexes 1 and 2
                            // are missing; "A-B" and "A-B-" give null or "", because index 1 is
                            // non-empty, so the address is hidden.
                            val addr = if (TextUtils.isEmpty(address?.getOrNull(1)) && TextUtils.isEmpty(address?.getOrNull(2))) {
                                address?.getOrNull(0)
                            } else {
                                address?.getOrNull(2)
                            }
                            val nameText = activity.getNameText()
                            if (!TextUtils.isEmpty(addr)) {
                                nameText?.visibility = View.VISIBLE
                                nameText?.text = addr
                            } else {
                                nameText?.visibility = View.GONE
                            }
                            // This check reads texts set by the steps above, so it must stay after
                            // the birthday and address blocks. The like layout is hidden only when
                            // both texts are empty.
                            val birth = activity.getFansTextUnused()?.text
                            if (birth.isNullOrEmpty() && nameText?.text.isNullOrEmpty()) {
                                activity.getLikeLayout()?.visibility = View.GONE
                            } else {
                                activity.getLikeLayout()?.visibility = View.VISIBLE
                            }

                            activity.getNicknameView()?.text = it.nickname
                            // The head image's selected state is set only when gender equals 1;
                            // any other value clears it.
                            activity.getHeadImage()?.isSelected = it.gender == 1
                            val introduce = it.introduce
                            // An empty or null introduction falls back to the personal_page_empty
                            // string, so the text is never left blank.
                            if (!TextUtils.isEmpty(introduce)) {
                                activity.getFansCountText()?.text = introduce
                            } else {
                                activity.getFansCountText()?.text = activity.getText(R.string.personal_page_empty)
                            }
                            val flow = it.flow
                            // A missing flow object or count is treated as 0 before formatting.
                            // The four results go, in order, to the follow, StatText1, StatText2
                            // and StatText3 views.
                            val format1 = PersonalPageActivity.formatCountFor(activity, flow?.count_follow ?: 0)
                            val format2 = PersonalPageActivity.formatCountFor(activity, flow?.count_fans ?: 0)
                            val format3 = PersonalPageActivity.formatCountFor(activity, flow?.count_toutiao ?: 0)
                            val format4 = PersonalPageActivity.formatCountFor(activity, flow?.count_like ?: 0)

                            activity.getFollowCountText()?.text = format1
                            activity.getStatText1()?.text = format2
                            activity.getStatText2()?.text = format3
                            activity.getStatText3()?.text = format4
                            // Each unit label shows only when isCompactCount reports that its
                            // count was shortened, so number and unit stay paired.
                            activity.findViewById<TextView>(R.id.tv_follow_unit)?.visibility = if (PersonalPageActivity.isCompactCount(activity, flow?.count_follow
                                            ?: 0)) View.VISIBLE else View.GONE
                            activity.findViewById<TextView>(R.id.tv_fans_unit)?.visibility = if (PersonalPageActivity.isCompactCount(activity, flow?.count_fans
                                            ?: 0)) View.VISIBLE else View.GONE
                            activity.findViewById<TextView>(R.id.tv_top_line_unit)?.visibility = if (PersonalPageActivity.isCompactCount(activity, flow?.count_toutiao
                                            ?: 0)) View.VISIBLE else View.GONE
                            activity.findViewById<TextView>(R.id.tv_praise_unit)?.visibility = if (PersonalPageActivity.isCompactCount(activity, flow?.count_like
                                            ?: 0)) View.VISIBLE else View.GONE

                            // This runs last, after the background image view has been given its
                            // load request.
                            activity.findViewById<FlexibleLayout>(R.id.flexible_layout).apply {
                                this.flexible(activity.getBackgroundImage())
                            }
                        }

                    }
                    else -> {}
                }
            }
        }
    }
}
