/*
 * Lets RecyclerView's DiffUtil compare two lists of game category nodes. Two items count as the
 * same node when their uuids are equal. Their contents count as unchanged when the last-played
 * flag matches. For a node whose flag changed, the payload is a Bundle holding the new flag as 1
 * or -1.
 */
package app.gamelist;

import android.os.Bundle;

import androidx.recyclerview.widget.DiffUtil;

import com.cmcm.cmgame.gamedata.bean.GameClassifyNode;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.Nullable;

import java.util.List;

public final class GameClassifyDiffCallback extends DiffUtil.Callback {

    /**
     * Both lists are kept by reference; the size methods treat a null list as empty.
     */
    public GameClassifyDiffCallback(@Nullable List<GameClassifyNode> oldList, @Nullable List<GameClassifyNode> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        // DiffUtil only asks about positions below the reported sizes, so a null list, sized 0,
        // never reaches these null checks.
        List list = this.oldList;
        if (list == null) {
            Intrinsics.throwNpe();
        }

        GameClassifyNode oldItem = (GameClassifyNode)list.get(oldItemPosition);
        list = this.newList;
        if (list == null) {
            Intrinsics.throwNpe();
        }

        return Intrinsics.areEqual(oldItem.getUuid(), ((GameClassifyNode)list.get(newItemPosition)).getUuid());
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        List list = this.oldList;
        if (list == null) {
            Intrinsics.throwNpe();
        }

        GameClassifyNode oldItem = (GameClassifyNode)list.get(oldItemPosition);
        list = this.newList;
        if (list == null) {
            Intrinsics.throwNpe();
        }

        return oldItem.isLastPlayed() == ((GameClassifyNode)list.get(newItemPosition)).isLastPlayed();
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        List list = this.newList;
        if (list == null) {
            Intrinsics.throwNpe();
        }

        GameClassifyNode newItem = (GameClassifyNode)list.get(newItemPosition);
        Bundle bundle = new Bundle();
        if (newItem.isLastPlayed()) {
            bundle.putInt("key_show_last_play_game", 1);
        } else {
            bundle.putInt("key_show_last_play_game", -1);
        }

        return bundle;
    }

    @Override
    public int getOldListSize() {
        List list = this.oldList;
        return list != null ? list.size() : 0;
    }

    @Override
    public int getNewListSize() {
        List list = this.newList;
        return list != null ? list.size() : 0;
    }

    @Nullable
    public final List<GameClassifyNode> oldList;
    @Nullable
    public final List<GameClassifyNode> newList;

    static {
        new GameClassifyDiffCallback.Companion((DefaultConstructorMarker)null);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
