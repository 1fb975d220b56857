/*
 * Holds a user row's three text views and a UserAvatar as public final fields. A subclass
 * constructor fills them once.
 */
package app.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import im.priredor.topnews.activities.custom.UserAvatar;

public abstract class UserInfoBinding2 extends ViewDataBinding {
    public final TextView nameText;

    public final TextView timeText;

    public final TextView contentText;

    public final UserAvatar avatar;

    /**
     * Arguments are nameText, timeText, contentTextView, avatar; the contentTextView parameter is
     * stored in the contentText field.
     */
    public UserInfoBinding2(Object _bindingComponent, View _root, int _localFieldCount,
        TextView nameText, TextView timeText, TextView contentTextView, UserAvatar avatar) {
        super(_bindingComponent, _root, _localFieldCount);
        this.nameText = nameText;
        this.timeText = timeText;
        this.contentText = contentTextView;
        this.avatar = avatar;
    }
}
