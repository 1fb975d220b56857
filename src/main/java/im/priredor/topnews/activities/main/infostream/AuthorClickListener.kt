/*
 * Handles a click by asking VideoPlayDetailActivity to follow the bound author, using the activity
 * held by the given observer.
 */
package im.priredor.topnews.activities.main.infostream

import android.view.View
import im.priredor.topnews.repository.def.infostream.AuthorItem

class AuthorClickListener(
    private val author: AuthorItem,
    private val observer: VideoDataObserver
) : Function1<View, Unit> {
    override fun invoke(it: View) {
        VideoPlayDetailActivity.followAuthor(observer.activity, author)
    }
}
