/*
 * Handles an UpdatePostUser response: its author's relative verify icon is prefixed with the
 * response domain, then the whole response is set as a success. Failures set an error with text
 * and code. Because setValue is used, it must run on the main thread.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.infostream.follow.UpdatePostUser;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;

import kotlin.jvm.internal.Intrinsics;

public final class UpdatePostUserCallback extends LiveDataCallback<UpdatePostUser> {
    public final MutableLiveData liveData;

    public UpdatePostUserCallback(MutableLiveData liveData, MutableLiveData liveData2) {
        super(liveData2);
        this.liveData = liveData;
    }

    @Override
    public void onSuccess(BaseData<UpdatePostUser> t) {
        Intrinsics.checkParameterIsNotNull(t, "t");
        // getData() must be non-null here; a null author is allowed and skips the icon change.
        UserRecommend author = t.getData().getAuthor();
        String verifyIcon = author != null ? author.getVerifyIcon() : null;
        if (verifyIcon != null && verifyIcon.length() > 0 && !verifyIcon.contains("://")) {
            author.setVerifyIcon(Intrinsics.stringPlus(t.getDomain() == null ? "" : t.getDomain(), (Object) verifyIcon));
        }
        liveData.setValue(Resource2.successBare(t));
    }

    @Override
    public void onFail(String response, int code) {
        liveData.setValue(Resource2.errorWithCode(response, null, code));
    }
}
