/*
 * Handles a paged followed-posts response and publishes it to a LiveData. For page 0 with items it
 * first remembers the first item's post id. It then stamps each item with the response's domain
 * and timestamp and prefixes relative verify icons of nested users with that domain, before
 * setting the changed response itself as a success. onFail sets an error with the response text
 * and code. Both paths use setValue, so calls must arrive on the main thread.
 */
package app.network.api;

import androidx.lifecycle.MutableLiveData;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;

import java.util.Iterator;
import java.util.List;

import app.common.AppUtils;
import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import kotlin.jvm.internal.Intrinsics;

public final class FollowPostsCallback extends LiveDataCallback3 {
    /**
     * Page index of the request; only page 0 updates the cached first post id.
     */
    public final int page;
    public final MutableLiveData liveData;

    /**
     * liveData receives the results; liveData2 goes only to the superclass, and FollowRepository2
     * passes null for it.
     */
    public FollowPostsCallback(int page, MutableLiveData liveData, MutableLiveData liveData2) {
        super(liveData2);
        this.page = page;
        this.liveData = liveData;
    }

    /**
     * Bridge that casts an untyped result to BasePagerData; any other type fails with
     * ClassCastException.
     */
    public void postData(Object o) {
        postData((BasePagerData) o);
    }

    @Override
    public void postData(BasePagerData t) {
        List<UserRecommend> data;
        InfoStreamListItem first;
        List data2;
        Intrinsics.checkParameterIsNotNull(t, "t");
        // Only for page 0 with a non-empty list: the result of CollectionsKt.firstOrNull, when non-null and carrying
        // a post id, is stored under FOLLOW_FIRSPOST_ID.
        if (!(this.page != 0 || AppUtils.isListEmpty((List) t.getData()))) {
            List data3 = (List) t.getData();
            if (data3 != null) {
                first = (InfoStreamListItem) kotlin.collections.CollectionsKt.firstOrNull(data3);
                if (first != null) {
                    String postId = first.getPostId();
                    if (postId != null) {
                        CacheManager.getInstance().put(SettingKey.FOLLOW_FIRSPOST_ID, postId);
                    }
                }
            }
        }
        data2 = (List) t.getData();
        if (data2 != null) {
            Iterator it = data2.iterator();
            while (it.hasNext()) {
                InfoStreamListItem infoStreamListItem = (InfoStreamListItem) it.next();
                String domain = t.getDomain();
                // A missing domain becomes empty, so icons are joined with "" rather than null and
                // stay as they were.
                if (domain == null) {
                    domain = "";
                }
                infoStreamListItem.addDomain(domain);
                // Every item is given the page-level timestamp of the response.
                infoStreamListItem.setTimestamp(t.getTimestamp());
                data = infoStreamListItem.getList();
                if (data != null) {
                    for (UserRecommend userRecommend : data) {
                        // Items are changed in place; an empty icon or a full address is left as
                        // it is. For example, domain "d/" and icon "v.png" give "d/v.png".
                        String verifyIcon = userRecommend.getVerifyIcon();
                        if (verifyIcon != null && verifyIcon.length() > 0 && !verifyIcon.contains("://")) {
                            userRecommend.setVerifyIcon(Intrinsics.stringPlus(domain, (Object) verifyIcon));
                        }
                    }
                }
            }
        }
        liveData.setValue(Resource2.successBare(t));
    }

    @Override
    public void onFail(String response, int code) {
        liveData.setValue(Resource2.errorWithCode(response, null, code));
    }
}
