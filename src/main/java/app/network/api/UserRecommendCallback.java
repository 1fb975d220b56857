/*
 * Handles a paged recommended-users response by rewriting each relative verify icon with the
 * domain, then wrapping the whole user list into one InfoStreamListItem of type "user_recommend".
 * That single item replaces the list in a new BasePagerData that keeps the original meta,
 * pagination, domain and timestamp, and is set as a success. Failures set an error with text and
 * code; both paths use setValue on the main thread.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class UserRecommendCallback extends LiveDataCallback3 {
    public final MutableLiveData liveData;

    public UserRecommendCallback(MutableLiveData liveData, MutableLiveData liveData2) {
        super(liveData2);
        this.liveData = liveData;
    }

    public void postData(Object o) {
        postData((BasePagerData) o);
    }

    @Override
    public void postData(BasePagerData t) {
        Intrinsics.checkParameterIsNotNull(t, "t");
        Object data = t.getData();
        // Throws when the response carries no data.
        Intrinsics.checkExpressionValueIsNotNull(data, "t.data");
        for (UserRecommend userRecommend : (Iterable<UserRecommend>) data) {
            // Prefixes each relative icon in place with the domain.
            String verifyIcon = userRecommend.getVerifyIcon();
            if (verifyIcon != null && verifyIcon.length() > 0 && !verifyIcon.contains("://")) {
                userRecommend.setVerifyIcon(Intrinsics.stringPlus(t.getDomain() == null ? "" : t.getDomain(), (Object) verifyIcon));
            }
        }
        InfoStreamListItem item = new InfoStreamListItem();
        item.setType("user_recommend");
        item.setList((List<UserRecommend>) t.getData());
        // Example: a page of 5 users becomes a BasePagerData whose data is one item listing those
        // 5.
        liveData.setValue(Resource2.successBare(new BasePagerData<Object>(t.getMeta(), item, t.getPagination(), t.getDomain(), t.getTimestamp())));
    }

    @Override
    public void onFail(String response, int code) {
        liveData.setValue(Resource2.errorWithCode(response, null, code));
    }
}
