/*
 * Starts video players in a RecyclerView when scrolling stops, and runs a pause action while it
 * moves. onScrolled records the visible position range from a LinearLayoutManager.
 * onScrollStateChanged then walks that many children and applies an action only to players that
 * are shown and fully visible. Auto-play runs when scrolling goes idle and
 * VideoPlayerPlay2.defaultEnabled is set; any other scroll state runs the pause action.
 */
package h.a.b.g.b0.video;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import cn.jzvd.JZMediaManager;
import cn.jzvd.JzvdMgr;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2;

public class AutoPlayScrollListener extends RecyclerView.OnScrollListener {
    public int firstVisiblePosition;
    public int lastVisiblePosition;
    /**
     * Stays 0 until onScrolled has run with a LinearLayoutManager, so checkVisibleItems loops zero
     * times before that.
     */
    public int visibleCount;

    public enum PlayAction {
        TAG_AUTO_PLAY_VIDEO, TAG_PAUSE_VIDEO
    }

    public final void checkVisibleItems(RecyclerView recyclerView, PlayAction action) {
        // Children are taken by index from 0 to visibleCount - 1, where visibleCount counts the
        // visible positions from the first to the last.
        for (int i = 0; i < visibleCount; i++) {

            View listChild = recyclerView == null ? null : recyclerView.getChildAt(i);

            VideoPlayerPlay2 videoPlayerPlay2 = listChild == null ? null : listChild.findViewById(R.id.video_player);

            // getLocalVisibleRect gives the visible part in the player's own coordinates, so a top
            // of 0 and a bottom equal to its height mean neither edge is clipped.
            Rect rect = new Rect();

            if (videoPlayerPlay2 != null) {
                videoPlayerPlay2.getLocalVisibleRect(rect);
            }

            Integer height = videoPlayerPlay2 == null ? null : videoPlayerPlay2.getHeight();

            // only players that are shown and fully visible
            if (videoPlayerPlay2 != null && videoPlayerPlay2.isShown() && rect.top == 0 && rect.bottom == height) {

                applyAction(action, videoPlayerPlay2);

            }
        }
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        if (newState != RecyclerView.SCROLL_STATE_IDLE)
            checkVisibleItems(recyclerView, PlayAction.TAG_PAUSE_VIDEO);
        else {
            if (VideoPlayerPlay2.defaultEnabled)
                checkVisibleItems(recyclerView, PlayAction.TAG_AUTO_PLAY_VIDEO);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            // E.g. first 3 and last 6 give 4; when no item is visible, both are
            // RecyclerView.NO_POSITION (-1) and the count is 1.
            visibleCount = lastVisiblePosition - firstVisiblePosition + 1;
        }
    }

    public final void applyAction(PlayAction action, VideoPlayerPlay2 videoPlayerPlay2) {
        switch (action) {

            case TAG_AUTO_PLAY_VIDEO:

                // Players whose currentState is 3 are left alone; any other gets VOLUME_NUM_KEY
                // set to false in its header map before startVideo, the key
                // VideoMediaPlayer.updateVolume reads, where false means volume 0.
                if (videoPlayerPlay2 == null || videoPlayerPlay2.currentState != 3) {
                    if (videoPlayerPlay2 != null) {
                        if (videoPlayerPlay2.jzDataSource != null && videoPlayerPlay2.jzDataSource.headerMap != null)
                            videoPlayerPlay2.jzDataSource.headerMap.put(VideoMediaPlayer.VOLUME_NUM_KEY, false);
                    }
                    if (videoPlayerPlay2 != null) {
                        videoPlayerPlay2.startVideo();
                    }
                }
                break;

            case TAG_PAUSE_VIDEO:
                if (videoPlayerPlay2 == null || videoPlayerPlay2.currentState != 5) {
                    if (videoPlayerPlay2 != null && videoPlayerPlay2.jzDataSource.containsTheUrl(JZMediaManager.getCurrentUrl())) {
                        Jzvd currentJzvd = JzvdMgr.getCurrentJzvd();
                        if (currentJzvd != null) {
                            int state = currentJzvd.currentScreen;
                        }
                    }
                }
                break;
        }
    }
}
