/*
 * Shows one video full screen. start or Companion.newInstance opens it, passing the video URL, the
 * cover image URL and the orientation as intent extras. onCreate hands these to the
 * VideoPlayerPreview and starts playback, onPause releases all players, and back presses go to the
 * player first.
 */
package im.priredor.topnews.activities.main.infostream;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.jzvd.Jzvd;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.BaseActivity;
import im.priredor.topnews.activities.SuperActivity;
import im.priredor.topnews.activities.custom.video.VideoPlayerPreview;

import java.util.HashMap;

public final class VideoPreviewDetailActivity extends SuperActivity {
	public static final VideoPreviewDetailActivity.Companion companion = new VideoPreviewDetailActivity.Companion();
	public HashMap viewCache;

	public void onBackPressed() {
		// Jzvd.backPress returns true when the player consumed the press; only otherwise does the
		// activity close.
		if (!Jzvd.backPress()) {
			super.onBackPressed();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String videoUrl = this.getIntent().getStringExtra("video_url");
		String imageUrl = this.getIntent().getStringExtra("image_url");
		// A missing orientation extra defaults to 0, and each URL extra is used only when present.
		int orientation = this.getIntent().getIntExtra("orientation", 0);
		if (videoUrl != null) {
			((VideoPlayerPreview) this.findViewCached(R.id.video_player)).setUp(videoUrl, "", orientation);
			((VideoPlayerPreview) this.findViewCached(R.id.video_player)).startVideo();
		}

		if (imageUrl != null) {
			Glide.with(this).load(imageUrl).into(((VideoPlayerPreview) this.findViewCached(R.id.video_player)).thumbImageView);
		}

	}

	public void onPause() {
		super.onPause();
		// Releasing all players on pause stops playback, and onResume does not start it again.
		Jzvd.releaseAllVideos();
	}

	public void onResume() {
		super.onResume();
		ImmersionBar.with(this).reset().statusBarColor(R.color.black).fitsSystemWindows(true).keyboardEnable(true).init();
	}

	public int getContentViewId() {
		return R.layout.activity_video_preview_detail;
	}

	/**
	 * Memoizes findViewById by id in a map created on first use. A null result is stored too, but
	 * since get then returns null, that id is looked up again on the next call.
	 */
	public View findViewCached(int id) {
		if (this.viewCache == null) {
			this.viewCache = new HashMap();
		}

		View view = (View) this.viewCache.get(Integer.valueOf(id));
		if (view == null) {
			view = this.findViewById(id);
			this.viewCache.put(Integer.valueOf(id), view);
		}

		return view;
	}

	/** Static form of {@link Companion#newInstance}, as the Kotlin callers write it. */
	public static void start(BaseActivity context, String videoUrl, String imageUrl, int orientation) {
		companion.newInstance(context, videoUrl, imageUrl, orientation);
	}

	public static final class Companion {
		public final void newInstance(BaseActivity context, String videoUrl, String imageUrl, int orientation) {
			Intent intent = new Intent(context, VideoPreviewDetailActivity.class);
			intent.putExtra("video_url", videoUrl);
			intent.putExtra("image_url", imageUrl);
			intent.putExtra("orientation", orientation);
			context.startActivity(intent);
		}

		public Companion() {
		}
	}
}
