/*
 * Base binding for the ad banner layout. It stores six views passed in by its subclass and exposes
 * each one under two field names. The constructor hands the component, root and local field count
 * to ViewDataBinding before it fills the final fields.
 */
package app.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.databinding.ViewDataBinding;

public abstract class AdBannerBinding extends ViewDataBinding {
  public final View bottomLine;

  public final FrameLayout imageContainer;

  public final ImageView logo;

  public final ImageView logoImage;

  public final ImageView newsImage;

  public final RelativeLayout bannerRoot;

  /** The same views under the ids of view_user_avatar, as UserAvatar reads them. */
  public final View avatarForeground;

  public final ImageView ivAuthentication;

  public final ImageView ivInfoHead;

  public final ImageView ivPendant;

  public final RelativeLayout relativeLayout;

  public AdBannerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View bottomLine, FrameLayout imageContainer, ImageView logo, ImageView logoImage,
      ImageView newsImage, RelativeLayout bannerRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLine = bottomLine;
    this.imageContainer = imageContainer;
    this.logo = logo;
    this.logoImage = logoImage;
    this.newsImage = newsImage;
    this.bannerRoot = bannerRoot;
    // Pairs from here on: avatarForeground is bottomLine, ivAuthentication is logo, ivInfoHead is
    // logoImage, ivPendant is newsImage and relativeLayout is bannerRoot. Each pair is one object
    // under two names, so a change made through either name acts on the same view.
    this.avatarForeground = bottomLine;
    this.ivAuthentication = logo;
    this.ivInfoHead = logoImage;
    this.ivPendant = newsImage;
    this.relativeLayout = bannerRoot;
  }
}
