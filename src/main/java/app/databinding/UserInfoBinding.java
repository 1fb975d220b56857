/*
 * Base binding for a user info layout with an avatar and three text views. UserInfoBindingImpl
 * fills userProfilePortrait from user_avatar, tvName from tv_name, tvLabel1 from tv_des and
 * tvLabel2 from tv_follow.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.priredor.topnews.activities.custom.UserAvatar;

public abstract class UserInfoBinding extends ViewDataBinding {
  public final TextView tvLabel1;

  public final TextView tvLabel2;

  public final TextView tvName;

  public final UserAvatar userProfilePortrait;

  public UserInfoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvLabel1, TextView tvLabel2, TextView tvName, UserAvatar userProfilePortrait) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvLabel1 = tvLabel1;
    this.tvLabel2 = tvLabel2;
    this.tvName = tvName;
    this.userProfilePortrait = userProfilePortrait;
  }
}
