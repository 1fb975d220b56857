/*
 * Gson type token for a list of quit recommendation items, so fromJson keeps the element type at
 * runtime.
 */
package app.account;

import com.cmcm.cmgame.gamedata.bean.CmQuitRecommendInfo;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public final class QuitRecommendListType extends TypeToken<List<? extends CmQuitRecommendInfo.QuitRecommendItemBean>> {
}
