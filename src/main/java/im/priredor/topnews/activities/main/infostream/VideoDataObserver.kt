/*
 * Turns loaded video data into a playing video on the detail screen. The first SUCCESS comes while
 * the player is not yet ready. It installs the media player and binds the data. It then builds a
 * looping source through the app's proxy from the first image entry, loads the thumbnail, wires
 * the tap and follow handlers and starts playback. Last, it gives the comment view model a COMMENT
 * reply item for the author. Once the player is ready, later SUCCESS updates only rebind the data,
 * and other states are ignored.
 */
package im.priredor.topnews.activities.main.infostream

import android.util.Log
import androidx.lifecycle.Observer
import app.network.api.Resource2 as Resource
import app.network.api.ResultState
import h.a.b.g.b0.video.VideoMediaPlayer
import app.result.setOnThrottledClickListener
import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd
import com.bumptech.glide.Glide
import app.common.AppInfo2
import im.priredor.topnews.R
import im.priredor.topnews.PrireDorApp
import im.priredor.topnews.activities.custom.comment.CommentView
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2
import im.priredor.topnews.repository.def.infostream.ReplyItem
import im.priredor.topnews.repository.def.infostream.VideoItem

class VideoDataObserver(
    val activity: VideoPlayDetailActivity
) : Observer<Resource<VideoItem>> {

    override fun onChanged(resource: Resource<VideoItem>?) {
        if (resource == null) {
            return
        }
        when (resource.status) {
            ResultState.SUCCESS -> {
                if (!VideoPlayDetailActivity.isPlayerReady(activity)) {
                    // Jzvd's media interface is set statically, before setUp, so it applies to the
                    // player prepared below.
                    Jzvd.setMediaInterface(VideoMediaPlayer())
                    resource.data?.let {
                        activity.findViewById<VideoPlayerPlay2>(R.id.video_player).setData(it)
                        activity.findViewById<VideoPlayerPlay2>(R.id.video_player).setCustomLayoutStatus(0)
                    }

                    // Only the first entry of imgs is used. Its img is the URL that gets played,
                    // and its thumb is loaded as the cover image.
                    resource.data?.imgs?.firstOrNull()?.apply {

                        Log.d("JZVD", this.img)
                        val map = LinkedHashMap<String, String>()

                        // The URL is played through the app's proxy rather than fetched directly.
                        val proxyUrl =
                            PrireDorApp.getProxy(
                                activity
                            ).getProxyUrl(this.img)
                        map["高清"] = proxyUrl

                        val jzd = JZDataSource(map)
                        // Looping restarts playback at the end. Index 0 selects the single entry
                        // put into the map above.
                        jzd.looping = true
                        jzd.currentUrlIndex = 0
                        // Adds the activity's volume number as a request header of the data
                        // source.
                        jzd.headerMap.put("VolumeNum", VideoPlayDetailActivity.getVolumeNum(activity))
                        activity.findViewById<VideoPlayerPlay2>(R.id.video_player).setUp(jzd, 0)
                        val imageRequestManager = Glide.with(activity)
                        val requestOptions = AppInfo2.getRequestOptions()
                        imageRequestManager.load(this.thumb)
                            .apply(requestOptions)
                            .into(activity.findViewById<VideoPlayerPlay2>(R.id.video_player).thumbImageView)

                        activity.findViewById<VideoPlayerPlay2>(R.id.video_player)
                            .onVideoClickListener = VideoClickHandler(this@VideoDataObserver)
                        // Clicking the start button in code begins playback once the source, cover
                        // and tap handler are in place.
                        activity.findViewById<VideoPlayerPlay2>(R.id.video_player).startButton.performClick()
                    }

                    // With an author present, the follow label gets its click handler and the
                    // comment box hint shows the author's nickname.
                    resource.data?.author?.let { author ->
                        val followStatus = activity.findViewById<VideoPlayerPlay2>(R.id.video_player).tvFollowStatus
                        followStatus?.setOnThrottledClickListener(AuthorClickListener(author, this@VideoDataObserver))
                        activity.findViewById<CommentView>(R.id.comment_container)
                            ?.setReplyHint(author.nickname(), false)
                        val vid = VideoPlayDetailActivity.getVideoViewModel(activity).sourceId
                        // Without a source id, the reply item is left unchanged.
                        if (vid != null) {
                            VideoPlayDetailActivity.getCommentViewModel(activity)?.replyItem?.value = ReplyItem(
                                vid,
                                author,
                                ReplyItem.Type.COMMENT,
                                false
                            )
                        }
                    }
                } else {
                    // Player already set up: only refresh the shown data
                    resource.data?.let {
                        activity.findViewById<VideoPlayerPlay2>(R.id.video_player).setData(it)
                    }
                }
            }
            else -> {
            }
        }
    }
}
