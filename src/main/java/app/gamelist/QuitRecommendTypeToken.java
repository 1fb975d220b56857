/*
 * Captures the full generic list type so Gson can parse quit-recommendation items despite erasure.
 */
package app.gamelist;

import com.cmcm.cmgame.gamedata.bean.CmQuitRecommendInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class QuitRecommendTypeToken extends TypeToken<List<? extends CmQuitRecommendInfo.QuitRecommendItemBean>> {
}
