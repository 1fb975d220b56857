package app.activity;

import android.app.Notification;
import android.content.Context;

import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import im.priredor.topnews.activities.common.UserPreference;

/**
 * Counts incoming push messages before the base handler builds their notification.
 */
public final class PushMessageHandler extends UmengMessageHandler {
    @Override
    public Notification getNotification(Context context, UMessage uMessage) {
        // A missing operationType, or one not listed below, leaves the count unchanged.
        String str = uMessage.extra.get("operationType");
        if (str != null) {
            // Each known operation type adds one to the stored message count.
            UserPreference userPreference;
            // All five types add exactly one. A new type counts only once it has its own case.
            switch (str) {
                case "toutiao":
                    userPreference = UserPreference.INSTANCE;
                    userPreference.setMessageCount(userPreference.getMessageCount() + 1);
                    break;
                case "at":
                    userPreference = UserPreference.INSTANCE;
                    userPreference.setMessageCount(userPreference.getMessageCount() + 1);
                    break;
                case "fans":
                    userPreference = UserPreference.INSTANCE;
                    userPreference.setMessageCount(userPreference.getMessageCount() + 1);
                    break;
                case "like":
                    userPreference = UserPreference.INSTANCE;
                    userPreference.setMessageCount(userPreference.getMessageCount() + 1);
                    break;
                case "comment":
                    userPreference = UserPreference.INSTANCE;
                    userPreference.setMessageCount(userPreference.getMessageCount() + 1);
                    break;
                default:
                    break;
            }
        }
        // The notification is built by the base handler whether or not the message was counted.
        Notification notification = super.getNotification(context, uMessage);
        return notification;
    }
}
