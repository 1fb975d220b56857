/*
 * Base binding for a plain news item layout with an avatar, a title, text, voice, images and
 * share, comment and praise controls. It stores the 18 views its subclass passes in, after it
 * hands the component, root and field count to ViewDataBinding. NewsItemBindingImpl fills each
 * field from a slot keyed by view id, and several fields receive a view whose id differs from the
 * field name.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.priredor.topnews.activities.custom.UserAvatar;
import im.priredor.topnews.activities.custom.infostream.CollapsibleTextView;
import im.priredor.topnews.activities.main.infostream.MultiImageView;
import im.priredor.topnews.voice.VoiceProgressView;

public abstract class NewsItemBinding extends ViewDataBinding {
  /**
   * Filled from the view with id fl_info_comment_click.
   */
  public final FrameLayout avatarLayout;

  /**
   * Filled from fl_info_share_click.
   */
  public final FrameLayout imageContainer;

  /**
   * Filled from the image id.
   */
  public final ImageView ivAvatar;

  /**
   * Filled from iv_star.
   */
  public final ImageView ivImage;

  /**
   * Filled from ll_comment_and_praise.
   */
  public final LinearLayout layoutComment;

  public final LinearLayout layoutPraise;

  public final LinearLayout llTitle;

  public final MultiImageView multiImage;

  /**
   * Filled from text_info_comment_num; titleText gets text_info_praise_num.
   */
  public final TextView praiseText;

  public final TextView titleText;

  public final TextView tvShare;

  public final TextView textTime;

  public final View topLine;

  public final CollapsibleTextView contentText;

  /**
   * Filled from tv_info_title.
   */
  public final TextView tvComment;

  public final TextView tvTime;

  public final UserAvatar userAvatar;

  public final VoiceProgressView voiceProgressView;

  public NewsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout avatarLayout, FrameLayout imageContainer, ImageView ivAvatar, ImageView ivImage,
      LinearLayout layoutComment, LinearLayout layoutPraise, LinearLayout llTitle,
      MultiImageView multiImage, TextView praiseText, TextView titleText, TextView tvShare,
      TextView textTime, View topLine, CollapsibleTextView contentText, TextView tvComment,
      TextView tvTime, UserAvatar userAvatar, VoiceProgressView voiceProgressView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.avatarLayout = avatarLayout;
    this.imageContainer = imageContainer;
    this.ivAvatar = ivAvatar;
    this.ivImage = ivImage;
    this.layoutComment = layoutComment;
    this.layoutPraise = layoutPraise;
    this.llTitle = llTitle;
    this.multiImage = multiImage;
    this.praiseText = praiseText;
    this.titleText = titleText;
    this.tvShare = tvShare;
    this.textTime = textTime;
    this.topLine = topLine;
    this.contentText = contentText;
    this.tvComment = tvComment;
    this.tvTime = tvTime;
    this.userAvatar = userAvatar;
    this.voiceProgressView = voiceProgressView;
  }
}
