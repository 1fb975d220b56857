/*
 * When an option in an ad row's not-interested dialog is chosen, removes the row at the listener's
 * bind-time position from its adapter and then dismisses the dialog.
 */
package app.follow.recommend;

import h.a.b.i.callbacks.ParamAction;
import app.comment.reply.NotInterestedDialog;

public class AdSelectCallback implements ParamAction<Integer> {

    public final AdSelectClickListener clickListener;

    public final NotInterestedDialog dialog;

    public AdSelectCallback(AdSelectClickListener clickListener, NotInterestedDialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void invoke(Integer integer) {
        clickListener.adapter.removeItemAt(clickListener.position);
        dialog.dismiss();
    }
}
