/*
 * Relays a tap on a row's voice player to that player's register() method; it holds the holder, so
 * each tap reaches the player of the row it was bound to.
 */
package app.comment;

import android.view.View;

public final class VoiceClickListener implements View.OnClickListener {
    public final CommentMessageAdapter.CommentViewHolder holder;

    public VoiceClickListener(CommentMessageAdapter.CommentViewHolder commentViewHolder) {
        this.holder = commentViewHolder;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        this.holder.getVoiceView().register();
    }
}
