package cmgame.sdk;

import com.cmcm.cmgame.bean.PlayGameBean;
import com.google.gson.reflect.TypeToken;

import java.util.List;

// anonymous class type
public final class PlayGameListType extends TypeToken<List<? extends PlayGameBean>> {
}
