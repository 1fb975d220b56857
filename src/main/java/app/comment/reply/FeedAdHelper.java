/*
 * Fills ad slots in a freshly loaded page of comments or feed items with ad views from the shared
 * ad manager, and drops the slots it cannot fill. Each add method first asks for a feed ad load.
 * If the manager reports a cache for the key, every item typed "ad" is given an ad view; otherwise
 * a list without ad items is built. A final pass rebuilds the page from the original list, keeping
 * non-ad items and only those ad items that now hold a view, and then asks for a load again. The
 * two load methods request ads only while the matching cache is not reported.
 */
package app.comment.reply;

import android.app.Activity;

import com.priredor.kkadvertise.platform.AdManagerHolder;

import g.v.account.device.DeviceUtils;

import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.infostream.Advert;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;

import app.network.api.Resource2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class FeedAdHelper {

    /**
     * Works in place: the page's list is replaced through setData, so the caller sees the result
     * through the same Resource2. Nothing happens if the page or its list is null.
     */
    public static final void addCommentAds(Activity activity, Resource2<BasePagerData<List<CommentListItem>>> data) {
        BasePagerData<List<CommentListItem>> pagerData = data.data;
        if (pagerData != null) {
            List<CommentListItem> items = pagerData.getData();
            if (items != null) {
                // The detail-feed load is requested before the cache check, so a later page may
                // find ads even if this one does not.
                FeedAdHelper.loadDetailAds(activity);
                if (AdManagerHolder.Companion.getInstance().isLoadAdFeedCache("ad_feed_detail")) {
                    Iterator<CommentListItem> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        Advert advert = iterator.next();
                        // The match is case-sensitive and null-safe, so an item with a null type
                        // counts as content.
                        if (kotlin.text.StringsKt.equals(advert.getType(), "ad", false)) {
                            // Each ad item makes its own getAdvertView call, so two slots on one
                            // page ask the manager twice.
                            advert.setTtfeedAd(AdManagerHolder.Companion.getInstance().getAdvertView("ad_feed_detail"));
                        }
                    }
                }
                else {
                    BasePagerData<List<CommentListItem>> target = data.data;
                    List<CommentListItem> withoutAds = new ArrayList<>();
                    for (CommentListItem item : items) {
                        if (!kotlin.text.StringsKt.equals(item.getType(), "ad", false)) {
                            withoutAds.add(item);
                        }
                    }

                    // This list is replaced again by the final pass below, which rebuilds from
                    // items rather than from withoutAds.
                    target.setData(withoutAds);
                }

                // Drop ad slots that got no ad view, starting again from the original list
                BasePagerData<List<CommentListItem>> target = data.data;
                List<CommentListItem> filtered = new ArrayList<>();
                for (CommentListItem item : items) {
                    Advert advert = item;
                    // For items [post, ad with view, ad without view], the page becomes [post, ad
                    // with view]; non-ad items are always kept.
                    if (!(kotlin.text.StringsKt.equals(advert.getType(), "ad", false) && advert.getTtfeedAd() == null)) {
                        filtered.add(item);
                    }
                }

                target.setData(filtered);
                // This second request comes after the views were handed out, so a new load starts
                // if the manager no longer reports a cache.
                FeedAdHelper.loadDetailAds(activity);
            }
        }
    }

    /**
     * Same flow as addCommentAds, for the main feed, with the ad_feed key used both for the cache
     * check and for the views.
     */
    public static final void addInfoStreamAds(Activity activity, Resource2<BasePagerData<List<InfoStreamListItem>>> data) {
        BasePagerData<List<InfoStreamListItem>> pagerData = data.data;
        if (pagerData != null) {
            List<InfoStreamListItem> items = pagerData.getData();
            if (items != null) {
                FeedAdHelper.loadFeedAds(activity);
                if (AdManagerHolder.Companion.getInstance().isLoadAdFeedCache("ad_feed")) {
                    Iterator<InfoStreamListItem> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        Advert advert = iterator.next();
                        if (kotlin.text.StringsKt.equals(advert.getType(), "ad", false)) {
                            advert.setTtfeedAd(AdManagerHolder.Companion.getInstance().getAdvertView("ad_feed"));
                        }
                    }
                }
                else {
                    BasePagerData<List<InfoStreamListItem>> target = data.data;
                    List<InfoStreamListItem> withoutAds = new ArrayList<>();
                    for (InfoStreamListItem item : items) {
                        if (!kotlin.text.StringsKt.equals(item.getType(), "ad", false)) {
                            withoutAds.add(item);
                        }
                    }

                    target.setData(withoutAds);
                }

                // Drop ad slots that got no ad view, starting again from the original list
                BasePagerData<List<InfoStreamListItem>> target = data.data;
                List<InfoStreamListItem> filtered = new ArrayList<>();
                for (InfoStreamListItem item : items) {
                    Advert advert = item;
                    if (!(kotlin.text.StringsKt.equals(advert.getType(), "ad", false) && advert.getTtfeedAd() == null)) {
                        filtered.add(item);
                    }
                }

                target.setData(filtered);
                FeedAdHelper.loadFeedAds(activity);
            }
        }
    }

    /**
     * Same flow as addInfoStreamAds and gated on the ad_feed cache, but each slot takes its view
     * from the ad_feed_square key.
     */
    public static final void addInfoStreamSquareAds(Activity activity, Resource2<BasePagerData<List<InfoStreamListItem>>> data) {
        BasePagerData<List<InfoStreamListItem>> pagerData = data.data;
        if (pagerData != null) {
            List<InfoStreamListItem> items = pagerData.getData();
            if (items != null) {
                FeedAdHelper.loadFeedAds(activity);
                if (AdManagerHolder.Companion.getInstance().isLoadAdFeedCache("ad_feed")) {
                    Iterator<InfoStreamListItem> iterator = items.iterator();
                    while (iterator.hasNext()) {
                        Advert advert = iterator.next();
                        if (kotlin.text.StringsKt.equals(advert.getType(), "ad", false)) {
                            advert.setTtfeedAd(AdManagerHolder.Companion.getInstance().getAdvertView("ad_feed_square"));
                        }
                    }
                }
                else {
                    BasePagerData<List<InfoStreamListItem>> target = data.data;
                    List<InfoStreamListItem> withoutAds = new ArrayList<>();
                    for (InfoStreamListItem item : items) {
                        if (!kotlin.text.StringsKt.equals(item.getType(), "ad", false)) {
                            withoutAds.add(item);
                        }
                    }

                    target.setData(withoutAds);
                }

                // Drop ad slots that got no ad view, starting again from the original list
                BasePagerData<List<InfoStreamListItem>> target = data.data;
                List<InfoStreamListItem> filtered = new ArrayList<>();
                for (InfoStreamListItem item : items) {
                    Advert advert = item;
                    if (!(kotlin.text.StringsKt.equals(advert.getType(), "ad", false) && advert.getTtfeedAd() == null)) {
                        filtered.add(item);
                    }
                }

                target.setData(filtered);
                FeedAdHelper.loadFeedAds(activity);
            }
        }
    }

    /**
     * Starts a detail-list ad load only when the manager reports no ad_feed_detail cache; the
     * manager is given only a weak reference to the activity.
     */
    public static final void loadDetailAds(Activity activity) {
        DeviceUtils.runSafely(null, () -> {
            if (!AdManagerHolder.Companion.getInstance().isLoadAdFeedCache("ad_feed_detail")) {
                WeakReference<Activity> reference = new WeakReference<>(activity);
                AdManagerHolder.Companion.getInstance().loadFeedDetailListAd(reference);
            }
            return kotlin.Unit.INSTANCE;
        });
    }

    /**
     * Same as loadDetailAds, but it checks the ad_feed cache and starts the feed-list load.
     */
    public static final void loadFeedAds(Activity activity) {
        DeviceUtils.runSafely(null, () -> {
            if (!AdManagerHolder.Companion.getInstance().isLoadAdFeedCache("ad_feed")) {
                WeakReference<Activity> reference = new WeakReference<>(activity);
                AdManagerHolder.Companion.getInstance().loadFeedListAd(reference);
            }
            return kotlin.Unit.INSTANCE;
        });
    }
}
