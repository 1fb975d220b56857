package app.gamelist;

import android.text.TextUtils;

import com.cmcm.cmgame.bean.PlayGameBean;
import com.cmcm.cmgame.gamedata.bean.GameClassifyNode;
import com.cmcm.cmgame.gamedata.bean.GameInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Supplies the title (type 1) and game (type 2) nodes of the classified game list, and the
 * variant of that list in which the last-played games lead their section.
 */
public class GameClassifyProvider {

    private final List<GameClassifyNode> nodes;
    private final boolean showLastPlayed;

    public GameClassifyProvider(List<GameClassifyNode> nodes, boolean showLastPlayed) {
        this.nodes = nodes == null ? new ArrayList<GameClassifyNode>() : nodes;
        this.showLastPlayed = showLastPlayed;
    }

    public List<GameClassifyNode> getNodes() {
        return nodes;
    }

    public boolean showLastPlayed() {
        return showLastPlayed;
    }

    /**
     * The provider used once last-played data exists; null when this list does not show it.
     */
    public GameClassifyProvider withLastPlayed() {
        return showLastPlayed ? new GameClassifyProvider(nodes, true) : null;
    }

    /**
     * Returns a copy of the nodes in which, inside every section, the games of the played list
     * come first (most recently played first) and are flagged as last played. Null when nothing
     * matches.
     */
    public List<GameClassifyNode> sortWithLastPlayed(List<PlayGameBean> played) {
        if (played == null || played.isEmpty() || nodes.isEmpty()) {
            return null;
        }
        // The store keeps the most recent game last.
        List<String> recentFirst = new ArrayList<>();
        for (PlayGameBean bean : played) {
            if (bean != null && bean.getGameId() != null) {
                recentFirst.add(bean.getGameId());
            }
        }
        Collections.reverse(recentFirst);

        List<GameClassifyNode> result = new ArrayList<>(nodes.size());
        List<GameClassifyNode> section = new ArrayList<>();
        boolean matched = false;
        for (GameClassifyNode node : nodes) {
            if (node.getType() == 1) {
                matched |= flushSection(section, recentFirst, result);
                result.add(node);
            } else {
                section.add(node);
            }
        }
        matched |= flushSection(section, recentFirst, result);
        return matched ? result : null;
    }

    private static boolean flushSection(List<GameClassifyNode> section, List<String> recentFirst,
                                        List<GameClassifyNode> out) {
        boolean matched = false;
        List<GameClassifyNode> rest = new ArrayList<>(section);
        for (String gameId : recentFirst) {
            for (int i = 0; i < rest.size(); i++) {
                GameInfo info = rest.get(i).getGameInfo();
                if (info != null && TextUtils.equals(info.getGameId(), gameId)) {
                    GameClassifyNode node = rest.remove(i);
                    node.setLastPlayed(true);
                    out.add(node);
                    matched = true;
                    break;
                }
            }
        }
        for (GameClassifyNode node : rest) {
            node.setLastPlayed(false);
            out.add(node);
        }
        section.clear();
        return matched;
    }
}
