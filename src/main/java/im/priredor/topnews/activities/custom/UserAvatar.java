/*
 * Builds an avatar widget by inflating a layout into itself from the constructor, then exposes
 * setters that load images into its child views through Glide. The constructor's attribute read
 * decides, once, whether the inner frames get fixed pixel sizes scaled by ratio, whether the
 * pendant slot starts visible or invisible, and whether a foreground overlay is shown. Every
 * setter goes through binding, which exists only after readAttributes has run, so the inflation
 * must stay in the construction path. The authentication badge is resized at most once per
 * instance, guarded by authScheduled.
 */
package im.priredor.topnews.activities.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.common.AppInfo2;
import app.common.AppUtils;
import app.databinding.AdBannerBinding;

import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import im.priredor.topnews.R;

import kotlin.jvm.internal.Intrinsics;

public final class UserAvatar extends FrameLayout {

	/**
	 * Generated binding for the layout inflated with attachToRoot true, so its views are children
	 * of this frame; null until readAttributes runs.
	 */
	public AdBannerBinding binding;

	public boolean fixedSize;
	public int width;
	public int height;
	public int inset;

	/**
	 * Set by the first applyAuthLayout call and never cleared, so later calls do nothing.
	 */
	public boolean authScheduled;

	/**
	 * Resource id read from attribute index 1; 0 means no foreground overlay is applied.
	 */
	public int foregroundRes;

	/**
	 * Scale of the outer frame relative to the avatar box: a 40 px width yields a 60 px frame.
	 */
	public final double ratio = 1.5;


	public UserAvatar(Context context) {
		this(context, null);
	}

	public UserAvatar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UserAvatar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		readAttributes(attrs);
	}

	/**
	 * Uses the resource as the background of the foreground overlay and makes it visible; called
	 * from readAttributes only when a non-zero id was read.
	 */
	private void setAvatarForeground(int resourceId) {
		binding.avatarForeground.setBackgroundResource(resourceId);
		View shadowView = binding.avatarForeground;
		Intrinsics.checkExpressionValueIsNotNull(shadowView, "binding.avatarForeground");
		shadowView.setVisibility(View.VISIBLE);
	}

	public final void setAvatar(String url) {
		loadAvatar(url, null);
	}

	public final void setAvatar(int res) {
		loadAvatar(res, null);
	}

	public final void setAuthIcon(String url) {
		// An empty or null url leaves the current badge image untouched; a failed load shows the
		// default news icon.
		if (TextUtils.isEmpty(url)) return;
		Glide.with(getContext())
				.load(url)
				.apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).error(R.drawable.ic_news_default_icon))
				.into(binding.ivAuthentication);
	}

	public final void setAuthVisible(boolean visible) {
		ImageView ivAuthentication = binding.ivAuthentication;
		Intrinsics.checkExpressionValueIsNotNull(ivAuthentication, "binding.ivAuthentication");
		ivAuthentication.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * 应用认证标签布局参数
	 */
	public final void applyAuthLayout() {

		if (authScheduled) return;
		authScheduled = true;

		// The resize runs later on the view's message queue, while the 6 dp left shift below is
		// applied immediately; both happen only on the first call.
		post(new Runnable() {
			@Override
			public final void run() {
				ImageView ivAuthentication = binding.ivAuthentication;
				Intrinsics.checkExpressionValueIsNotNull(ivAuthentication, "binding.ivAuthentication");
				ViewGroup.LayoutParams layoutParams = ivAuthentication.getLayoutParams();
				// Forces an 18 dp square badge regardless of the size declared in the layout.
				layoutParams.width = (int)AppUtils.dp2px(18.0F);
				layoutParams.height = (int)AppUtils.dp2px(18.0F);
				ImageView ivAuthentication1 = binding.ivAuthentication;
				Intrinsics.checkExpressionValueIsNotNull(ivAuthentication1, "binding.ivAuthentication");
				// Reassigning the params is what makes the view lay out again with the changed
				// size.
				ivAuthentication1.setLayoutParams(layoutParams);
			}
		});

		ImageView ivAuthentication = binding.ivAuthentication;
		Intrinsics.checkExpressionValueIsNotNull(ivAuthentication, "binding.ivAuthentication");
		ivAuthentication.setTranslationX(-AppUtils.dp2px(6.0F));
	}

	public final void setImageResource(int resId) {
		binding.ivInfoHead.setImageResource(resId);
	}

	public final void setImageDrawable(Drawable drawable) {
		binding.ivInfoHead.setImageDrawable(drawable);
	}

	public final void setAvatarBackground(int resource) {
		binding.ivInfoHead.setBackgroundResource(resource);
	}

	public final void showForeground() {
		View avatarShadow = binding.avatarForeground;
		Intrinsics.checkExpressionValueIsNotNull(avatarShadow, "binding.avatarForeground");
		avatarShadow.setVisibility(VISIBLE);
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		//需要固定大小 fixed = true
		if (fixedSize) {
			// Both measured dimensions derive from width, so the result is square: width 40 gives
			// 60 by 60, replacing whatever super.onMeasure computed.
			setMeasuredDimension((int) (width * ratio), (int) (width * ratio));
		}
	}

	public final void setPendant(String url) {

		// INVISIBLE, not GONE, so the pendant keeps its space and the avatar does not shift.
		if (url == null || url.length() == 0) {
			ImageView ivPendant = binding.ivPendant;
			Intrinsics.checkExpressionValueIsNotNull(ivPendant, "binding.ivPendant");
			ivPendant.setVisibility(INVISIBLE);
			return;
		}

		ImageView ivPendant = binding.ivPendant;
		Intrinsics.checkExpressionValueIsNotNull(ivPendant, "binding.ivPendant");
		ivPendant.setVisibility(VISIBLE);

		// Loads as a bitmap with the app-wide request options from AppInfo2.
		RequestBuilder<Bitmap> builder = Glide.with(getContext()).asBitmap();
		builder.load(url);
		builder.apply(AppInfo2.getRequestOptions()).into(binding.ivPendant);
	}

	public final void readAttributes(AttributeSet attrs) {

		Context context = getContext();
		Intrinsics.checkExpressionValueIsNotNull(context, "context");
		// Styleable entries are read by index: 4 width, 2 height, 3 inset, 0 fixed flag, 1
		// foreground; missing ones default to 0 or false.
		TypedArray array = context.getTheme().obtainStyledAttributes(attrs, R.styleable.UserAvatar, 0, 0);

		this.width = (int) array.getDimension(4, 0F);
		this.height = (int) array.getDimension(2, 0F);
		this.inset = (int) array.getDimension(3, 0F);
		this.fixedSize = array.getBoolean(0, false);
		this.foregroundRes = array.getResourceId(1, 0);

		// Inflation must precede every binding access below and in the setters.
		binding = (AdBannerBinding) DataBindingUtil
				.inflate(LayoutInflater.from(getContext()), R.layout.view_user_avatar, this, true);

		// Example with width and height 40 and inset 2: the outer layout becomes 60 by 60, the
		// container 40 by 40 and the head image 36 by 36, leaving a 2 px ring on each side.
		if (fixedSize) {
			RelativeLayout relativeLayout = binding.relativeLayout;
			Intrinsics.checkExpressionValueIsNotNull(relativeLayout, "binding.relativeLayout");
			ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
			layoutParams.width = (int) (width * ratio);

			RelativeLayout relativeLayout1 = binding.relativeLayout;
			Intrinsics.checkExpressionValueIsNotNull(relativeLayout1, "binding.relativeLayout");
			ViewGroup.LayoutParams layoutParams1 = relativeLayout1.getLayoutParams();
			layoutParams1.height = (int) (height * ratio);

			FrameLayout imageContainer = binding.imageContainer;
			Intrinsics.checkExpressionValueIsNotNull(imageContainer, "binding.imageContainer");
			imageContainer.getLayoutParams().width = width;
			FrameLayout imageContainer1 = binding.imageContainer;
			Intrinsics.checkExpressionValueIsNotNull(imageContainer1, "binding.imageContainer");
			imageContainer1.getLayoutParams().height = height;

			ImageView imageView = binding.ivInfoHead;
			Intrinsics.checkExpressionValueIsNotNull(imageView, "binding.ivInfoHead");
			imageView.getLayoutParams().width = width - (inset * 2);
			ImageView imageView1 = binding.ivInfoHead;
			Intrinsics.checkExpressionValueIsNotNull(imageView1, "binding.ivInfoHead");
			imageView1.getLayoutParams().height = height - (inset * 2);

			ImageView imageView2 = binding.ivPendant;
			Intrinsics.checkExpressionValueIsNotNull(imageView2, "binding.ivPendant");
			imageView2.setVisibility(View.VISIBLE);
		} else {
			ImageView imageView = binding.ivPendant;
			Intrinsics.checkExpressionValueIsNotNull(imageView, "binding.ivPendant");
			imageView.setVisibility(View.INVISIBLE);
		}

		if (foregroundRes != 0) {
			setAvatarForeground(foregroundRes);
		}
	}

	public final void loadAvatar(String url, RequestListener<Drawable> listener) {

		// Null becomes an empty string, so Glide always receives a non-null String model.
		RequestBuilder<Drawable> builder = Glide.with(getContext()).load(url != null ?  url : "");
		builder.addListener(listener);
		// Circle crop, decoded results cached on disk, a 30000 ms timeout and a fallback photo on
		// failure.
		RequestOptions options = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.RESOURCE).timeout(30000).error(R.drawable.ic_default_photo);
		builder.apply(options).into(binding.ivInfoHead);
	}

	public final void loadAvatar(int res, RequestListener<Drawable> listener) {

		RequestBuilder<Drawable> builder = Glide.with(getContext()).load(Integer.valueOf(res));
		builder.addListener(listener);
		// Only circle crop is applied here, without the timeout, cache setting or error image used
		// for url loads.
		RequestOptions options = RequestOptions.circleCropTransform();
		builder.apply(options).into(binding.ivInfoHead);
	}

}
