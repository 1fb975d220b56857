/*
 * Handles a recommended-users response by prefixing each relative verify icon with the response
 * domain. It then posts only the user list as a success, dropping pagination, domain and
 * timestamp; failures post an error with text and code. postValue lets it run off the main thread.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;

import kotlin.jvm.internal.Intrinsics;

public final class RecommendedUsersCallback extends LiveDataCallback3 {
    public final MutableLiveData liveData;

    public RecommendedUsersCallback(MutableLiveData liveData, MutableLiveData liveData2) {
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
        // Throws when the response has no data; each element is then cast to UserRecommend.
        Intrinsics.checkExpressionValueIsNotNull(data, "t.data");
        for (UserRecommend userRecommend : (Iterable<UserRecommend>) data) {
            String verifyIcon = userRecommend.getVerifyIcon();
            if (verifyIcon != null && verifyIcon.length() > 0 && !verifyIcon.contains("://")) {
                // A null domain is replaced by "", so the icon is left unchanged rather than
                // prefixed.
                userRecommend.setVerifyIcon(Intrinsics.stringPlus(t.getDomain() == null ? "" : t.getDomain(), (Object) verifyIcon));
            }
        }
        liveData.postValue(Resource2.successBare(t.getData()));
    }

    @Override
    public void onFail(String response, int code) {
        liveData.postValue(Resource2.errorWithCode(response, null, code));
    }
}
