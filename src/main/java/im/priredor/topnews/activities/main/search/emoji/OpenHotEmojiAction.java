/*
 * Stateless singleton click callback that starts the hot emoji screen from the clicked view's
 * context and returns Unit to satisfy the Kotlin function type.
 */
package im.priredor.topnews.activities.main.search.emoji;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class OpenHotEmojiAction implements Function1<View, Unit> {
    public static final OpenHotEmojiAction INSTANCE = new OpenHotEmojiAction();

    @Override
    public Unit invoke(View view) {
        HotEmojiActivity.LAUNCHER.start(view.getContext());
        return Unit.INSTANCE;
    }
}
