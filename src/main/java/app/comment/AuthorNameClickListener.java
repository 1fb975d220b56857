/*
 * Click handling for the author nickname in a praise message row. On invoke it reads the uid from
 * the captured author and forwards it to the adapter's author click listener. That listener is
 * fetched at click time, so one set after binding still gets the click. Nothing is forwarded when
 * the uid or the listener is null.
 */
package app.comment;

import android.view.View;

import h.a.b.i.callbacks.ParamAction;

import im.priredor.topnews.repository.def.infostream.AuthorItem;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

// Passes the author's uid to the adapter's author click listener.
public final class AuthorNameClickListener extends Lambda<Unit> implements Function1<View, Unit> {
    public final AuthorItem $author;
    public final PraiseMessageAdapter this$0;

    /**
     * The view holder argument is accepted but not stored; only the author and the adapter are
     * kept.
     */
    public AuthorNameClickListener(AuthorItem authorItem, PraiseMessageAdapter praiseMessageAdapter, PraiseMessageAdapter.MessageViewHolder messageViewHolder) {
        super(1);
        this.$author = authorItem;
        this.this$0 = praiseMessageAdapter;
    }

    @Override // kotlin.jvm.functions.Function1
    public Unit invoke(View view) {
        String uid = this.$author.getUid();
        if (uid != null) {
            ParamAction<String> authorClickListener = this.this$0.getAuthorClickListener();
            if (authorClickListener != null) {
                authorClickListener.invoke(uid);
            }
        }
        return Unit.INSTANCE;
    }
}
