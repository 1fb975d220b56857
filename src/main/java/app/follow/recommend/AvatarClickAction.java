/*
 * Handles a tap on a recommended user's avatar: it reports a page view through PingbackClient with
 * the viewed uid, the signed-in user's id and the source "flow", then opens PersonalPageActivity
 * for that uid. The Context for the launch comes from the holder's contentText view, so the action
 * needs the holder it was created with.
 */
package app.follow.recommend;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import h.a.b.i.ui.pingback.PingbackClient;

import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.activities.main.infostream.PersonalPageActivity;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class AvatarClickAction extends Lambda<Unit> implements Function1<View, Unit> {
    public final String uid;
    public final UserRecommendAdapter.UserRecommendViewHolder viewHolder;

    public AvatarClickAction(String uid, UserRecommendAdapter.UserRecommendViewHolder viewHolder) {
        // Arity 1 tells the Kotlin Lambda base that this function takes one argument, the clicked
        // View.
        super(1);
        this.uid = uid;
        this.viewHolder = viewHolder;
    }

    @Override
    public Unit invoke(View view) {
        Intrinsics.checkParameterIsNotNull(view, "it");
        // A row built with a null uid has no profile to open, so the click does nothing beyond the
        // parameter check.
        if (this.uid != null) {
            PingbackClient.getInstance().sendMpgView(this.uid, UserPreference.INSTANCE.getUserId(), "flow");
            PersonalPageActivity.Companion companion = PersonalPageActivity.Companion;
            // Any view of the bound row would supply an Activity-backed Context; the nickname view
            // is used here.
            TextView nickname = this.viewHolder.getBinding().contentText;
            Intrinsics.checkExpressionValueIsNotNull(nickname, "binding.tvNickname");
            Context context = nickname.getContext();
            Intrinsics.checkExpressionValueIsNotNull(context, "binding.tvNickname.context");
            companion.launch(context, this.uid);
        }
        return Unit.INSTANCE;
    }
}
