/*
 * Releases all Jzvd videos when a RecyclerView row holding the currently playing video is detached
 * from the window; attaching a row does nothing.
 */
package h.a.b.g.b0.video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import cn.jzvd.JZDataSource;
import cn.jzvd.JzvdMgr;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2;

public final class VideoAttachListener implements RecyclerView.OnChildAttachStateChangeListener {
    @Override
    public void onChildViewAttachedToWindow(View view) {
    }

    /**
     * A row whose video is the playing one is released as it leaves the list, unless it plays
     * full screen.
     */
    @Override
    public void onChildViewDetachedFromWindow(View view) {
        VideoPlayerPlay2 videoPlayerPlay2 = view.findViewById(R.id.video_player);
        // Rows without a player, or times with no current Jzvd, are skipped.
        if (null != videoPlayerPlay2 && null != JzvdMgr.getCurrentJzvd()) {
            JZDataSource jzDataSource = videoPlayerPlay2.jzDataSource;

            // The match is by URL: the row's data source must contain the current player's current
            // URL.
            JZDataSource jzDataSourceSecond = JzvdMgr.getCurrentJzvd().jzDataSource;

            if (jzDataSource.containsTheUrl(jzDataSourceSecond.getCurrentUrl()) && null != JzvdMgr.getCurrentJzvd() && JzvdMgr.getCurrentJzvd().currentScreen != 2) {
                Jzvd.releaseAllVideos();
            }
        }
    }
}
