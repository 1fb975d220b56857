/*
 * Builds a new observer on each call, which drives the detail screen from the loading state of an
 * info-stream item. On success it binds the author header, follow state, list adapter and first
 * reply target, or shows a deleted-content page when the item's status is 0. On error it shows a
 * retry page only if the comment list is still empty, and while loading it hides the status page
 * and shows the spinner. A null resource and any other status are ignored. Views are looked up on
 * the activity each time, so the observer keeps no state of its own.
 */
package im.priredor.topnews.activities.main.infostream

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide

import app.network.api.Resource2 as Resource
import app.network.api.ResultState
import app.common.AppInfo2
import app.result.setOnThrottledClickListener

import im.priredor.topnews.R
import im.priredor.topnews.activities.custom.RoundFrameLayout
import im.priredor.topnews.activities.custom.comment.CommentView
import im.priredor.topnews.activities.custom.recyclerview.PullRefreshLayout
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem
import im.priredor.topnews.repository.def.infostream.ReplyItem

class DetailStateObserverFactory(private val activity: InfoStreamDetailActivity) : () -> Observer<Resource<InfoStreamListItem>> {
    override fun invoke(): Observer<Resource<InfoStreamListItem>> {
        return Observer {
            if (it != null) {
                when (it.status) {
                    ResultState.SUCCESS -> {
                        // Both the spinner and the pull-to-refresh indicator are stopped first, so
                        // they stop even when the data is null.
                        activity.findViewById<ProgressBar>(R.id.progress)?.visibility =
                                View.GONE
                        activity.findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
                        val item = it.data
                        if (item != null) {
                            Glide.with(activity).asBitmap()
                                    .load(item.author?.avatar)
                                    .apply(AppInfo2.getRequestOptions())
                                    .into(activity.findViewById<ImageView>(R.id.iv_head))

                            activity.findViewById<TextView>(R.id.tv_nickname).text = item.author?.nickname()
                            // The header and nickname get click listeners only when the author has
                            // a uid. Otherwise any listeners set earlier stay as they were.
                            item.author?.uid?.let { uid ->
                                activity.findViewById<RoundFrameLayout>(R.id.rf_head)?.setOnThrottledClickListener { _ ->
                                    PersonalPageActivity.launcher.start(activity, uid)
                                }
                                activity.findViewById<TextView>(R.id.tv_nickname)?.setOnThrottledClickListener { _ ->
                                    PersonalPageActivity.launcher.start(activity, uid)
                                }
                            }

                            activity.refreshFollowStatus(item, true)
                            // The list is made visible here, before the status check. A status of
                            // 0 below hides it again.
                            activity.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.VISIBLE
                            activity.commentAdapterOf().setDetailItem(item)
                            item.author?.let { aut ->
                                val subId = activity.viewModelOf().sourceId
                                if (subId != null &&
                                        TextUtils.isEmpty(activity.intent.getStringExtra("sunId"))) {
                                    val isShowPost = activity.intent
                                            .getBooleanExtra("is_show_input_post", false)
                                    activity.replyViewModelOf()?.
                                    replyItem?.value =
                                            ReplyItem(subId, aut, ReplyItem.Type.COMMENT,
                                                    isShowPost)

                                }

                            }

                            // status 0: show the status page instead of the content
                            if (item.status == 0) {
                                activity.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE
                                activity.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.VISIBLE
                                activity.findViewById<ImageView>(R.id.iv_status)?.setBackgroundResource(R.drawable.ic_state_content_deleted)
                                activity.findViewById<TextView>(R.id.textMsg)?.text =
                                        activity.getText(R.string.post_delete)
                                activity.findViewById<TextView>(R.id.btn_refresh)?.text =
                                        activity.getText(R.string.return_pre_page)

                                activity.findViewById<TextView>(R.id.btn_refresh)?.setOnClickListener { v: View? ->
                                    activity.finish()
                                }
                                // The flag is cleared before the options menu is invalidated. The
                                // comment bar's visibility is derived from the same flag, so on
                                // this path it always ends as GONE.
                                activity.isMenuEnabled = false
                                activity.invalidateOptionsMenu()
                                activity.findViewById<CommentView>(R.id.comment_container)?.visibility =
                                        if (activity.isMenuEnabled) View.VISIBLE else View.GONE

                                // The activity is notified only after the status page, menu and
                                // comment bar are set up.
                                activity.onDetailUnavailable()
                            }
                        }
                    }
                    ResultState.ERROR -> {
                        activity.findViewById<PullRefreshLayout>(R.id.swipeRefreshLayout).setRefreshing(false)
                        activity.findViewById<ProgressBar>(R.id.progress)?.visibility =
                                View.GONE

                        // A failed load leaves content already in the adapter on screen. The error
                        // page replaces the list only when the adapter holds nothing.
                        if (activity.commentAdapterOf().isEmpty()) {
                            activity.findViewById<RecyclerView>(R.id.recyclerView)?.visibility = View.GONE

                            activity.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.VISIBLE
                            activity.findViewById<ImageView>(R.id.iv_status)?.setBackgroundResource(R.drawable.ic_state_load_error)
                            activity.findViewById<TextView>(R.id.textMsg)?.text = activity.getText(R.string.net_error)
                            activity.findViewById<TextView>(R.id.btn_refresh)?.text = activity.getText(R.string.reload)
                            // Reload subscribes again through the view model. When a new LOADING
                            // state arrives, the branch below hides this status page.
                            activity.findViewById<TextView>(R.id.btn_refresh)?.setOnClickListener { _ ->
                                activity.viewModelOf().subscribeFeed()
                            }
                        }
                    }
                    ResultState.LOADING -> {
                        // Loading clears any error or deleted page left from an earlier state and
                        // shows the spinner. The pull indicator is left as it is.
                        activity.findViewById<LinearLayout>(R.id.ll_status_layout)?.visibility = View.GONE
                        activity.findViewById<ProgressBar>(R.id.progress)?.visibility =
                                View.VISIBLE
                    }
                    else -> {
                    }
                }
            }
        }
    }
}
