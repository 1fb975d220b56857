/*
 * Base binding for a news item layout with images, voice views and share, comment and praise
 * controls. It stores the 31 views its subclass passes in, after it hands the component, root and
 * local field count to ViewDataBinding. NewsImageItemBindingImpl fills each field from a slot
 * keyed by a view id, and many field names differ from those ids. The comments below give the id
 * for fields whose pairing is easy to misread.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.priredor.topnews.activities.custom.UserAvatar;
import im.priredor.topnews.activities.custom.infostream.CollapsibleTextView;
import im.priredor.topnews.activities.main.infostream.MultiImageView;
import im.priredor.topnews.voice.VoiceProgressView;

public abstract class NewsImageItemBinding extends ViewDataBinding {
  /**
   * Filled from the view with id fl_info_comment_click.
   */
  public final FrameLayout bgLeft;

  /**
   * Filled from the view with id fl_info_share_click.
   */
  public final FrameLayout bgRight;

  public final FrameLayout frameImage;

  /**
   * Filled from the image id of a second module's R class, not this app's.
   */
  public final ImageView image;

  /**
   * Filled from the view with id image_comment.
   */
  public final ImageView imageGif;

  /**
   * Filled from iv_hot_comment_tag.
   */
  public final ImageView ivTopBg;

  /**
   * Filled from iv_star.
   */
  public final ImageView ivTopBgBottom;

  public final View layDivider;

  public final LinearLayout layoutAction;

  /**
   * Filled from ll_info_praise_click.
   */
  public final LinearLayout layoutShare;

  /**
   * Filled from ll_read_num.
   */
  public final LinearLayout layoutComment;

  /**
   * Filled from llSetTop.
   */
  public final LinearLayout layoutPraise;

  public final MultiImageView multiImageLeft;

  public final MultiImageView multiImageRight;

  public final RelativeLayout rlBanner;

  /**
   * Filled from text_info_comment_num. tvBannerComment gets text_info_praise_num, and
   * tvBannerShare gets text_info_share_num.
   */
  public final TextView tvBanner;

  public final TextView tvBannerComment;

  public final TextView tvBannerShare;

  public final TextView tvImageBottom;

  public final TextView tvImageGif;

  public final View lineLeft;

  /**
   * Filled from tv_follow_status.
   */
  public final TextView sourceText;

  /**
   * Filled from tv_info_comment_desc.
   */
  public final CollapsibleTextView titleLeft;

  /**
   * Filled from tv_info_comment_praise.
   */
  public final TextView tvAdLogo;

  public final CollapsibleTextView contentText;

  /**
   * Filled from tv_info_title.
   */
  public final TextView praiseText;

  /**
   * Filled from tv_read_num; tvShare gets tv_time.
   */
  public final TextView tvComment;

  public final TextView tvShare;

  public final UserAvatar chatItemPortrait;

  public final VoiceProgressView voiceProgressView;

  public final VoiceProgressView voiceProgressView2;

  public NewsImageItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout bgLeft, FrameLayout bgRight, FrameLayout frameImage, ImageView image,
      ImageView imageGif, ImageView ivTopBg, ImageView ivTopBgBottom, View layDivider,
      LinearLayout layoutAction, LinearLayout layoutShare, LinearLayout layoutComment,
      LinearLayout layoutPraise, MultiImageView multiImageLeft, MultiImageView multiImageRight,
      RelativeLayout rlBanner, TextView tvBanner, TextView tvBannerComment, TextView tvBannerShare,
      TextView tvImageBottom, TextView tvImageGif, View lineLeft, TextView sourceText,
      CollapsibleTextView titleLeft, TextView tvAdLogo, CollapsibleTextView contentText,
      TextView praiseText, TextView tvComment, TextView tvShare, UserAvatar chatItemPortrait,
      VoiceProgressView voiceProgressView, VoiceProgressView voiceProgressView2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bgLeft = bgLeft;
    this.bgRight = bgRight;
    this.frameImage = frameImage;
    this.image = image;
    this.imageGif = imageGif;
    this.ivTopBg = ivTopBg;
    this.ivTopBgBottom = ivTopBgBottom;
    this.layDivider = layDivider;
    this.layoutAction = layoutAction;
    this.layoutShare = layoutShare;
    this.layoutComment = layoutComment;
    this.layoutPraise = layoutPraise;
    this.multiImageLeft = multiImageLeft;
    this.multiImageRight = multiImageRight;
    this.rlBanner = rlBanner;
    this.tvBanner = tvBanner;
    this.tvBannerComment = tvBannerComment;
    this.tvBannerShare = tvBannerShare;
    this.tvImageBottom = tvImageBottom;
    this.tvImageGif = tvImageGif;
    this.lineLeft = lineLeft;
    this.sourceText = sourceText;
    this.titleLeft = titleLeft;
    this.tvAdLogo = tvAdLogo;
    this.contentText = contentText;
    this.praiseText = praiseText;
    this.tvComment = tvComment;
    this.tvShare = tvShare;
    this.chatItemPortrait = chatItemPortrait;
    this.voiceProgressView = voiceProgressView;
    this.voiceProgressView2 = voiceProgressView2;
  }
}
