/*
 * Wraps a Follow with an integer kind, so a multi-type list adapter can pick the row layout from
 * it.
 */
package app.comment.reply;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import im.priredor.topnews.repository.def.infostream.Follow;

public final class FollowItem implements MultiItemEntity {
    public Follow follow;
    public int kind;

    public FollowItem(Follow follow, int kind) {
        this.follow = follow;
        this.kind = kind;
    }

    public final Follow getFollow() {
        return follow;
    }

    public final int getKind() {
        return kind;
    }

    /**
     * Returns kind unchanged, so calling setKind changes the view type this item reports to the
     * adapter.
     */
    @Override
    public int getItemType() {
        return kind;
    }

    public final void setFollow(Follow follow) {
        this.follow = follow;
    }

    public FollowItem() {
    }

    public final void setKind(int kind) {
        this.kind = kind;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
