package cmgame.sdk.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cmcm.cmgame.gamedata.bean.GameInfo;

import cmgame.sdk.report.ReportBuilder;

/**
 * A game cell: holds the bound game and its place in the list, and reports the cell once per
 * bound game when shown.
 */
public abstract class GameItemHolder extends RecyclerView.ViewHolder {

    private GameInfo gameInfo;

    private String reportedGameId;

    public GameItemHolder(@NonNull View itemView) {
        super(itemView);
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void setGameInfo(GameInfo gameInfo) {
        this.gameInfo = gameInfo;
    }

    /**
     * Reports the show event of the bound game; a rebind of the same game is not reported again.
     */
    public void reportShow() {
        GameInfo info = gameInfo;
        if (info == null || !isEnabled()) {
            return;
        }
        if (info.getGameId() != null && info.getGameId().equals(reportedGameId)) {
            return;
        }
        reportedGameId = info.getGameId();
        new ReportBuilder().reportShow(getLayoutType(), info.getName(), getRow(), getColumn(),
                ReportBuilder.joinTypeTags(info.getTypeTagList()), getSource(), getStyle(), getMode());
    }

    public abstract int getRow();

    public abstract int getColumn();

    public abstract String getSource();

    public abstract int getStyle();

    public abstract int getMode();

    public abstract int getSpan();

    public abstract int getLayoutType();

    public abstract String getVersion();

    public abstract boolean isEnabled();
}
