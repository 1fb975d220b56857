/*
 * Lazily supplies the heart drawable for a PraiseView. When invoked, it reads the view's context
 * and loads the praise-love drawable through ContextCompat, returning null when the view has no
 * context.
 */
package im.priredor.topnews.activities.custom.video;


import im.priredor.topnews.R;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class LoveDrawableLoader extends Lambda implements Function0  {

    @Override
    public Drawable invoke() {
        Context context = this.this$0.getContext();
        Drawable drawable;
        if(context != null) {
            drawable = ContextCompat.getDrawable(context, R.drawable.ic_praise_love);
        } else {
            drawable = null;
        }

        return drawable;
    }

    /**
     * The owning view, kept so the drawable is loaded from its context at first use.
     */
    public final PraiseView this$0;

    public LoveDrawableLoader(PraiseView view) {
        super(0);
        this.this$0 = view;
    }
}
