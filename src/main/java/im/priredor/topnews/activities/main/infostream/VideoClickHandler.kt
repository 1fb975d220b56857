/*
 * Passes a single tap on the video player to the activity's comment-area toggle, with true.
 */
package im.priredor.topnews.activities.main.infostream

import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2

class VideoClickHandler(private val observer: VideoDataObserver) : VideoPlayerPlay2.OnVideoClickListener {

    override fun onSingleTap() {
        VideoPlayDetailActivity.toggleCommentArea(observer.activity, true)
    }

}
