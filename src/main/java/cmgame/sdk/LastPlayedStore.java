/*
 * Keeps the most recently played games as a JSON list in OnlineNumStore under one key. recordPlay
 * reads the list back through getLastPlayed and moves the played game to the end with a fresh
 * timestamp. It then trims the oldest entry, writes the list out again and notifies local
 * listeners.
 */
package cmgame.sdk;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cmcm.cmgame.bean.PlayGameBean;
import com.google.gson.Gson;

import app.view.drag.AppContext;
import app.view.drag.OnlineNumStore;

import java.util.ArrayList;
import java.util.List;

public final class LastPlayedStore {
    public static final LastPlayedStore instance = new LastPlayedStore();

    /**
     * Get last time played game list.
     *
     * @return played game list.
     */
    public List<PlayGameBean> getLastPlayed() {
        // Any read or parse failure is logged and treated as no history, so callers get an empty
        // list instead of an exception.
        try {
            String jsonStr = OnlineNumStore.getString("LASTPLAY_GAMELIST", "");
            if (jsonStr.length() > 0) {
                Gson gson = new Gson();
                @SuppressWarnings("unchecked")
                List<PlayGameBean> list = gson.fromJson(jsonStr, new PlayGameListType().getType());
                return list;
            }
        } catch (Exception e) {
            Log.e("gamesdk_GameData", "fetch last play games error", e);
        }

        return new ArrayList<>();
    }

    /**
     * Record played game to local data store.
     *
     * @param gameId      game id
     * @param playSeconds seconds the user used to play
     */
    public void recordPlay(String gameId, int playSeconds) {
        // Null ids and plays shorter than 5 seconds are not recorded.
        if (gameId != null && playSeconds >= 5) {
            List<PlayGameBean> list = getLastPlayed();
            //判断是否有记录，有记录的话，先删除相同gameId的记录，然后再添加，更新记录和时间
            if (!list.isEmpty()) {
                // Removes at most the first entry with this id, then appends the game, so a
                // replayed game moves to the end. Example: [A, B, C] with B played gives [A, C,
                // B].
                for (int i = 0; i < list.size(); i++) {
                    if (TextUtils.equals(list.get(i).getGameId(), gameId)) {
                        list.remove(i);
                        break;
                    }
                }

                PlayGameBean bean = new PlayGameBean();
                bean.setGameId(gameId);
                bean.setLastPlayTime(System.currentTimeMillis());
                list.add(bean);
            } else {
                PlayGameBean bean = new PlayGameBean();
                bean.setGameId(gameId);
                bean.setLastPlayTime(System.currentTimeMillis());
                list.add(bean);
            }

            //保持长度，多了删除一个
            if (list.size() > 3) {
                list.remove(0);
            }

            if (!list.isEmpty()) {
                Gson gson = new Gson();
                OnlineNumStore.putString("LASTPLAY_GAMELIST", gson.toJson(list));
                // The broadcast is skipped when init has not set an application.
                if (AppContext.getApplication() != null) {
                    LocalBroadcastManager mLocalBroadcastManager =
                            LocalBroadcastManager.getInstance(AppContext.getApplication());
                    Intent intent = new Intent("");
                    mLocalBroadcastManager.sendBroadcast(intent);
                }

                for (PlayGameBean bean : list) {
                    Log.d("gamesdk_GameData", "gameId: " + bean.getGameId());
                }
            }
        }
    }
}
