// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// App-wide reads: config/app (AppConfigResp), upgrade (UpgradeInfo), the ads config globalad
// (kkadvertise AdvertConfigureAll), home/messageslistcount (MessageNum) and the V2 home/meextra
// (MeExtraItem, the "me" page's games and menu entry).
package localserver;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

final class AppRoutes {
    /** AdvertConfigureAll's keys, one per ad placement. */
    private static final String[] AD_PLACES = {"openscreen", "flowlist", "flowdetail", "phrasescreen",
            "skinscreen", "bubblescreen", "trickemojis", "recommendphrase", "voicepackage"};
    /** MessageNum's counters and the message type each one counts. */
    private static final String[][] COUNTERS = {{"count_at", "at"}, {"count_comment", "comment"},
            {"count_fans", "fans"}, {"count_like", "like"}, {"count_system", "system"}, {"count_visit", "visit"}};

    private AppRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("config/app", AppRoutes::appConfig);
        table.put("upgrade", AppRoutes::upgrade);
        table.put("globalad", AppRoutes::globalAd);
        table.put("home/messageslistcount", AppRoutes::messageCount);
        table.put("home/meextra", AppRoutes::meExtra);
    }

    /** AppConfigResp {live{status}, im{status, registDays, tip, maxCount, maxTip, checkBindPhone}} */
    static Reply appConfig(Req req) {
        State.AppConfig c = LocalServer.state().config;
        return Envelope.ok(req, Reply.obj(
                "live", Reply.obj("status", c.liveStatus),
                "im", Reply.obj("status", c.imStatus, "registDays", c.registDays, "tip", c.tip,
                        "maxCount", c.maxCount, "maxTip", c.maxTip, "checkBindPhone", c.checkBindPhone)));
    }

    /**
     * UpgradeInfo, every field sent (the Kotlin class has no defaults). upgrade = 1 only when the
     * server's versionCode is greater than the client's vc.
     */
    static Reply upgrade(Req req) {
        State st = LocalServer.state();
        State.Upgrade u = st.upgrade;
        int clientVc = req.intParam("vc", 0);
        State.StoredObject apk = st.object(u.apkKey);
        String apkSize = apk == null ? "" : String.format(Locale.US, "%.1fM", apk.bytes.length / 1048576.0);
        return Envelope.ok(req, Reply.obj(
                "upgrade", u.versionCode > clientVc ? 1 : 0,
                "notice", u.notice,
                "channel", req.str("c"),
                "markets", new ArrayList<String>(u.markets),
                "updateMode", u.updateMode,
                "version", Reply.obj("versionCode", String.valueOf(u.versionCode),
                        "versionName", u.versionName, "packageName", u.packageName),
                "apkUrl", Envelope.domain(req) + u.apkKey,
                "changelog", u.changelog,
                "title", u.title,
                "tips", u.tips,
                "tipsColor", u.tipsColor,
                "buttonText", u.buttonText,
                "apkSize", apkSize));
    }

    /** Every placement's first, second and third ad with status 0 (off). */
    static Reply globalAd(Req req) {
        Map<String, Object> all = Reply.obj();
        for (String place : AD_PLACES) {
            all.put(place, Reply.obj("first", adOff(), "second", adOff(), "third", adOff()));
        }
        return Envelope.ok(req, all);
    }

    private static Map<String, Object> adOff() {
        return Reply.obj("adname", "kk", "adid", "", "status", 0, "firtstatus", 0, "type", "link",
                "imgUrl", "", "aspect_ratio", "", "localImg", "",
                "img", Reply.obj("1800", "", "1920", "", "2030", "", "2160", "", "2280", ""),
                "appInfo", Reply.obj("appName", "", "packageName", "", "path", ""));
    }

    /** MessageNum: unread messages per type for the logged-in user; all zero for a guest. */
    static Reply messageCount(Req req) {
        State.User user = AccountRoutes.viewer(req);
        Map<String, Object> num = Reply.obj();
        int total = 0;
        for (String[] counter : COUNTERS) {
            int n = user == null ? 0 : LocalServer.state().unreadCount(user.uid, counter[1]);
            num.put(counter[0], n);
            total += n;
        }
        num.put("total", total);
        return Envelope.ok(req, num);
    }

    /** MeExtraItem {game: [HorItem], menu: SettingExtraItem} from the state's MeExtra. */
    static Reply meExtra(Req req) {
        State.MeExtra m = LocalServer.state().meExtra;
        return Envelope.ok(req, Reply.obj(
                "game", new ArrayList<Object>(m.games),
                "menu", Reply.obj("position", m.menuPosition, "status", m.menuStatus, "islogin", m.menuIsLogin,
                        "adinfo", Reply.obj("name", m.adName, "icon", m.adIcon, "link", m.adLink))));
    }
}
