// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// In-memory state of the local server: users, sessions, sms codes, posts, comments, messages, likes,
// follows, blocks, stored objects, pingbacks, app config, topics, search counts, the "me" page extras, the upgrade
// offer, and the avatar pendant catalogue with the pendants each user added. Every public method locks the state,
// so tests may call them while the server runs (LocalServer.state()).
package localserver;

import com.netease.nimlib.sdk.LocalImServer;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class State {
    static final long SMS_TTL_MS = 5 * 60 * 1000L;
    static final long TOKEN_TTL_MS = 30L * 24 * 3600 * 1000;

    public static final class User {
        public String uid;
        public String phone = "";
        /** "qq:<token>" or "wechat:<code>" for third-party logins, else "". */
        public String thirdId = "";
        public String nickname = "";
        /** Absolute URL or "": the app never prefixes avatar and background with the domain. */
        public String avatar = "";
        public String background = "";
        public int gender;
        /** 1 once the gender was changed (it can be changed only once). */
        public int genderStatus;
        public String birthday = "";
        public String introduce = "";
        public String address = "";
        public int young;
        public int verifyStatus;
        public String verifyName = "";
        public String verifyIcon = "";
        public String pendantId = "";
        public String pendantUrl = "";
        public String imAccid = "";
        public String imToken = "";
        public long regTime;
    }

    public static final class Session {
        public final String token;
        public final String uid;
        public final long expiresAt;

        Session(String token, String uid, long expiresAt) {
            this.token = token;
            this.uid = uid;
            this.expiresAt = expiresAt;
        }
    }

    /** One image or video of a post; key is the object key under mb-pic, type its file extension. */
    public static final class Media {
        public final String key;
        public final String type;
        public final int width;
        public final int height;
        public final long size;

        public Media(String key, int width, int height, long size) {
            this.key = key;
            int dot = key.lastIndexOf('.');
            this.type = dot < 0 ? "" : key.substring(dot + 1).toLowerCase();
            this.width = width;
            this.height = height;
            this.size = size;
        }
    }

    public static final class Post {
        public String id;
        public String uid;
        public String content = "";
        public List<Media> media = new ArrayList<Media>();
        public long created;
        public int countLike;
        public int countReply;
        public long countShare;
        public long countRead;
        public boolean top;
        public boolean deleted;
        /** Ids of the topics the post is in. */
        public List<String> topicIds = new ArrayList<String>();
    }

    /** A topic (topic/square, topic/detail); cover and icon are object keys or "". */
    public static final class Topic {
        public String id;
        public String name = "";
        public String intro = "";
        public String cover = "";
        public String icon = "";
        public int type;
        public long created;
    }

    /**
     * A comment on a post. A top-level comment has parentId null; a reply has parentId = its
     * top-level comment, replyToId = the reply it answers (null when it answers the comment
     * itself) and toUid = the author it answers.
     */
    public static final class Comment {
        public String id;
        public String postId;
        public String parentId;
        public String replyToId;
        public String uid;
        public String toUid;
        public String content = "";
        public List<Media> media = new ArrayList<Media>();
        public String voice = "";
        public long duration;
        public long created;
        public int countLike;
        public int countReply;
        public boolean deleted;
    }

    /** An inbox entry; type is one of at, comment, like, system, fans, visitor. */
    public static final class Message {
        public String id;
        public String toUid;
        public String type;
        public long created;
        public boolean read;
        /** What the message is about: the comment (type comment) or the post (other types); may be null. */
        public String commentId;
        public String postId;
        public String fromUid;
        /** A system notice's title, text and the page it opens. */
        public String title = "";
        public String content = "";
        public String url = "";
    }

    public static final class StoredObject {
        public final byte[] bytes;
        public final String contentType;
        public final long modified;

        StoredObject(byte[] bytes, String contentType, long modified) {
            this.bytes = bytes;
            this.contentType = contentType;
            this.modified = modified;
        }
    }

    /** A received pingback: source is "pingback" (app) or "adpb" (ads), name the path, e.g. fl_item_like.gif */
    public static final class Pingback {
        public final String source;
        public final String name;
        public final Map<String, String> params;
        public final long time;

        Pingback(String source, String name, Map<String, String> params, long time) {
            this.source = source;
            this.name = name;
            this.params = Collections.unmodifiableMap(new LinkedHashMap<String, String>(params));
            this.time = time;
        }
    }

    /**
     * A collected item of a user: type is the collect category (post, video, emoji, wapper,
     * avatar, gif, other), sourceId what it points at (a post id, an image id "postId-index"), or
     * for an image imported from the phone the uploaded object (media). other is the client's
     * JSON extra, kept as sent.
     */
    public static final class Collect {
        public String id;
        public String uid;
        public String type;
        public String sourceId = "";
        public String origin = "";
        public String other = "";
        public Media media;
        public String md5 = "";
        public boolean top;
        public long created;
    }

    /**
     * A report (flow/report) of a post or comment: type post, comment or commentreply; or (imreport) of a user:
     * type user. reason is the report_type.
     */
    public static final class Report {
        public String targetId;
        public String type;
        public int reason;
        public String byUid;
        public long time;
    }

    /** config/app as AppConfigResp reads it: live{status}, im{...}. */
    public static final class AppConfig {
        public int liveStatus = 0;
        public int imStatus = 1;
        public int registDays = 1;
        public String tip = "";
        public int maxCount = 100;
        public String maxTip = "";
        public int checkBindPhone = 1;
    }

    /** The newest app version the server knows; offered when versionCode > the client's vc. */
    public static final class Upgrade {
        public int versionCode = 1234;
        public String versionName = "1.1.4.1234";
        public String packageName = "im.priredor.topnews";
        public String title = "New version";
        public String changelog = "";
        public String tips = "";
        public int tipsColor = 0;
        public String buttonText = "Upgrade";
        /** 1 = start the download at once, 0 = ask first. */
        public int updateMode = 0;
        public int notice = 0;
        public List<String> markets = new ArrayList<String>();
        /** Object key of the apk in the mb-pic store; apkUrl is built from it. */
        public String apkKey = "apk/topnews.apk";
    }

    /**
     * home/meextra as MeExtraItem reads it: games (each {name, icon, target{type, operationType,
     * link, keyword, mpinfo}}) and the menu entry {position, status, islogin, adinfo{name, icon, link}}.
     */
    /** An avatar pendant of the catalogue; cover and url are object keys (the app prefixes the domain). */
    public static final class Pendant {
        public String id;
        public String group = "";
        public String name = "";
        public String cover = "";
        public String url = "";
        /** 1 when a rewarded video unlocks it. */
        public int adStatus;
        /** 1 usable, 0 withdrawn. */
        public int status = 1;
    }

    public static final class MeExtra {
        public List<Map<String, Object>> games = new ArrayList<Map<String, Object>>();
        public int menuPosition = 0;
        public int menuStatus = 0;
        public int menuIsLogin = 0;
        public String adName = "";
        public String adIcon = "";
        public String adLink = "";
    }

    /**
     * One ad of the globalad config (kkadvertise ThreeAdvert): adname picks the network (qq, toutiao, kk), adid
     * the slot there, status 1 turns it on.
     */
    public static final class AdSlot {
        public String adname = "kk";
        public String adid = "";
        public int status;
        public String type = "link";
        public String imgUrl = "";
    }

    /**
     * The ads config: per placement (openscreen, flowlist, flowdetail, ...) its first, second and third ad, and
     * where the recommend feed carries its ad rows: one after every feedAdEvery posts of a page while the
     * flowlist placement is on.
     */
    public static final class AdConfig {
        public final Map<String, AdSlot[]> places = new LinkedHashMap<String, AdSlot[]>();
        public int feedAdEvery = 3;

        /** The placement's ads (first, second, third), made (all off) on first use. */
        public AdSlot[] place(String name) {
            AdSlot[] slots = places.get(name);
            if (slots == null) {
                slots = new AdSlot[] {new AdSlot(), new AdSlot(), new AdSlot()};
                places.put(name, slots);
            }
            return slots;
        }

        /** Turns on the placement's ad at index (0 first, 1 second, 2 third) from network adname. */
        public AdSlot turnOn(String name, int index, String adname, String adid) {
            AdSlot slot = place(name)[index];
            slot.adname = adname;
            slot.adid = adid;
            slot.status = 1;
            return slot;
        }

        /** True when any of the placement's ads is on. */
        public boolean on(String name) {
            for (AdSlot slot : place(name)) {
                if (slot.status == 1) {
                    return true;
                }
            }
            return false;
        }
    }

    /** A game of the game centre (the game SDK's GameInfo). */
    public static final class Game {
        public String gameId;
        public String name;
        public String iconUrl = "";
        public String gameUrl = "";
        public List<String> typeTagList = new ArrayList<String>();
        public int type = 1;
    }

    /** A game-SDK account: made by a tourist login for a device; its token buys game tokens. */
    public static final class GameAccount {
        public long uid;
        public String deviceId;
        public String token;
        public String restorePayload;
        /** The game token last issued (channel cmcp), its expiry in seconds. */
        public String gameToken = "";
        public long gameTokenExpire;
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final Map<String, User> users = new LinkedHashMap<String, User>();
    private final Map<String, Session> sessions = new HashMap<String, Session>();
    private final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
    private final Map<String, Post> posts = new LinkedHashMap<String, Post>();
    private final Map<String, Comment> comments = new LinkedHashMap<String, Comment>();
    private final List<Message> messages = new ArrayList<Message>();
    private final Set<String> likes = new HashSet<String>();
    private final Set<String> follows = new HashSet<String>();
    /** "from>to": the users each user marked as special follows (the follow list's header). */
    private final Set<String> specialFollows = new HashSet<String>();
    private final Set<String> blocks = new HashSet<String>();
    private final Map<String, String> aliases = new HashMap<String, String>();
    private final Map<String, StoredObject> objects = new HashMap<String, StoredObject>();
    private final List<Pingback> pingbacks = new ArrayList<Pingback>();
    private final Map<String, Long> feedMarks = new HashMap<String, Long>();
    private final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
    /** Search counts per "type|keyword" (type post, user or emoji): the hot words. */
    private final Map<String, Integer> searchLog = new LinkedHashMap<String, Integer>();
    private final Map<String, Collect> collects = new LinkedHashMap<String, Collect>();
    private final List<Report> reports = new ArrayList<Report>();
    private final Map<String, Pendant> pendants = new LinkedHashMap<String, Pendant>();
    /** uid -> the pendant ids the user added, oldest first. */
    private final Map<String, Set<String>> userPendants = new HashMap<String, Set<String>>();
    public AppConfig config = new AppConfig();
    public Upgrade upgrade = new Upgrade();
    public MeExtra meExtra = new MeExtra();
    public AdConfig ads = new AdConfig();
    private final List<Game> games = new ArrayList<Game>();
    private final Map<String, GameAccount> gameAccounts = new LinkedHashMap<String, GameAccount>();
    private long nextGameUid = 50001;
    private int nextUid = 10001;
    private int nextId = 1;
    private long lastTime;

    public synchronized void reset() {
        users.clear();
        sessions.clear();
        smsCodes.clear();
        posts.clear();
        comments.clear();
        messages.clear();
        likes.clear();
        follows.clear();
        specialFollows.clear();
        blocks.clear();
        aliases.clear();
        objects.clear();
        pingbacks.clear();
        feedMarks.clear();
        topics.clear();
        searchLog.clear();
        collects.clear();
        reports.clear();
        pendants.clear();
        userPendants.clear();
        config = new AppConfig();
        upgrade = new Upgrade();
        meExtra = new MeExtra();
        ads = new AdConfig();
        games.clear();
        gameAccounts.clear();
        nextGameUid = 50001;
        nextUid = 10001;
        nextId = 1;
    }

    // ---- users and sessions

    /** Creates a user; phone may be "" (third-party login). */
    public synchronized User addUser(String phone, String nickname) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.phone = phone == null ? "" : phone;
        u.nickname = nickname == null || nickname.isEmpty() ? "user" + u.uid : nickname;
        openImAccount(u);
        u.imToken = randomHex(16);
        u.regTime = now();
        users.put(u.uid, u);
        return u;
    }

    /** Opens the user's IM account "im" + uid and creates it in the IM, its user info carrying the uid. */
    public synchronized void openImAccount(User u) {
        u.imAccid = "im" + u.uid;
        LocalImServer.createAccount(u.imAccid, u.uid);
    }

    public synchronized User user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    /** Every user, in the order they were added. */
    public synchronized List<User> users() {
        return new ArrayList<User>(users.values());
    }

    public synchronized User userByPhone(String phone) {
        for (User u : users.values()) {
            if (!phone.isEmpty() && phone.equals(u.phone)) {
                return u;
            }
        }
        return null;
    }

    public synchronized User userByThirdId(String thirdId) {
        for (User u : users.values()) {
            if (thirdId.equals(u.thirdId)) {
                return u;
            }
        }
        return null;
    }

    /** Gives phone to user; any other user who held it loses it. */
    public synchronized void movePhone(String phone, User user) {
        for (User u : users.values()) {
            if (phone.equals(u.phone)) {
                u.phone = "";
            }
        }
        user.phone = phone;
    }

    /** Issues a new token for uid; earlier tokens stay valid until they expire or log out. */
    public synchronized Session newSession(String uid) {
        Session s = new Session(randomHex(16), uid, now() + TOKEN_TTL_MS);
        sessions.put(s.token, s);
        return s;
    }

    /** The live session for token, or null when unknown or expired. */
    public synchronized Session session(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s != null && s.expiresAt < System.currentTimeMillis()) {
            sessions.remove(token);
            return null;
        }
        return s;
    }

    public synchronized boolean endSession(String token) {
        return token != null && sessions.remove(token) != null;
    }

    // ---- sms codes

    /** A fresh random 6-digit code for phone, valid for 5 minutes and one use. */
    public synchronized String issueSmsCode(String phone) {
        String code = String.format("%06d", RANDOM.nextInt(1000000));
        smsCodes.put(phone, new String[] {code, String.valueOf(System.currentTimeMillis() + SMS_TTL_MS)});
        return code;
    }

    /** The last code generated for phone (used or not), or null. */
    public synchronized String lastSmsCode(String phone) {
        String[] entry = smsCodes.get(phone);
        return entry == null ? null : entry[0];
    }

    /**
     * Consumes the code for phone when the client's value matches it. The phone login sends
     * MD5(code) in hex, compared case-insensitively; md5 = false compares the plain code.
     */
    public synchronized boolean takeSmsCode(String phone, String given, boolean md5) {
        String[] entry = smsCodes.get(phone);
        if (entry == null || given == null || Long.parseLong(entry[1]) < System.currentTimeMillis()) {
            return false;
        }
        String expected = md5 ? md5Hex(entry[0]) : entry[0];
        if (!expected.equalsIgnoreCase(given.trim())) {
            return false;
        }
        entry[1] = "0";
        return true;
    }

    /**
     * Whether the client's value matches the live code for phone, without using it up (the bind
     * flow checks the code first and binds with it after).
     */
    public synchronized boolean checkSmsCode(String phone, String given, boolean md5) {
        String[] entry = smsCodes.get(phone);
        if (entry == null || given == null || Long.parseLong(entry[1]) < System.currentTimeMillis()) {
            return false;
        }
        String expected = md5 ? md5Hex(entry[0]) : entry[0];
        return expected.equalsIgnoreCase(given.trim());
    }

    // ---- posts, likes, follows

    public synchronized Post addPost(String uid, String content, Media... media) {
        if (user(uid) == null) {
            throw new IllegalArgumentException("no user " + uid);
        }
        Post p = new Post();
        p.id = String.valueOf(nextId++);
        p.uid = uid;
        p.content = content == null ? "" : content;
        p.media.addAll(Arrays.asList(media));
        p.created = now();
        posts.put(p.id, p);
        return p;
    }

    public synchronized Post post(String id) {
        return id == null ? null : posts.get(id);
    }

    /** Posts not deleted, newest first. */
    public synchronized List<Post> stream() {
        List<Post> list = new ArrayList<Post>();
        for (Post p : posts.values()) {
            if (!p.deleted) {
                list.add(p);
            }
        }
        Collections.sort(list, (a, b) -> Long.compare(b.created, a.created));
        return list;
    }

    public synchronized boolean liked(String uid, String type, String id) {
        return uid != null && likes.contains(uid + "|" + type + "|" + id);
    }

    public synchronized void setLiked(String uid, String type, String id, boolean on) {
        String key = uid + "|" + type + "|" + id;
        if (on) {
            likes.add(key);
        } else {
            likes.remove(key);
        }
    }

    public synchronized void setFollow(String fromUid, String toUid, boolean on) {
        if (on) {
            follows.add(fromUid + ">" + toUid);
        } else {
            follows.remove(fromUid + ">" + toUid);
        }
    }

    public synchronized void setSpecialFollow(String fromUid, String toUid, boolean on) {
        mark(specialFollows, fromUid, toUid, on);
    }

    public synchronized boolean specialFollowed(String fromUid, String toUid) {
        return fromUid != null && specialFollows.contains(fromUid + ">" + toUid);
    }

    /** The uids uid marked as special follows, in the order the users were added. */
    public synchronized List<String> specialFollowList(String uid) {
        List<String> list = new ArrayList<String>();
        for (User u : marked(specialFollows, uid)) {
            list.add(u.uid);
        }
        return list;
    }

    /** How many users uid follows (fans = false) or how many follow uid (fans = true). */
    public synchronized int followCount(String uid, boolean fans) {
        int n = 0;
        for (String edge : follows) {
            String[] ends = edge.split(">");
            if (uid.equals(fans ? ends[1] : ends[0])) {
                n++;
            }
        }
        return n;
    }

    /** The uids that uid follows (fans = false) or that follow uid (fans = true), sorted. */
    public synchronized List<String> followList(String uid, boolean fans) {
        List<String> list = new ArrayList<String>();
        for (String edge : follows) {
            String[] ends = edge.split(">");
            if (uid.equals(fans ? ends[1] : ends[0])) {
                list.add(fans ? ends[0] : ends[1]);
            }
        }
        Collections.sort(list);
        return list;
    }

    /** Relation of viewer to other: 0 none, 1 following, 2 mutual. */
    public synchronized int relation(String viewerUid, String otherUid) {
        if (viewerUid == null || !follows.contains(viewerUid + ">" + otherUid)) {
            return 0;
        }
        return follows.contains(otherUid + ">" + viewerUid) ? 2 : 1;
    }

    /** The remark name owner gave target, or null. */
    public synchronized String alias(String ownerUid, String targetUid) {
        return ownerUid == null ? null : aliases.get(ownerUid + ">" + targetUid);
    }

    /** Sets owner's remark name for target; an empty one removes it. */
    public synchronized void setAlias(String ownerUid, String targetUid, String alias) {
        if (alias == null || alias.isEmpty()) {
            aliases.remove(ownerUid + ">" + targetUid);
        } else {
            aliases.put(ownerUid + ">" + targetUid, alias);
        }
    }

    /** Whether owner has blocked target (pulled into the owner's blacklist). */
    public synchronized boolean blocked(String ownerUid, String targetUid) {
        return ownerUid != null && blocks.contains(ownerUid + ">" + targetUid);
    }

    /** The users owner has blocked, in the order the users were added. */
    public synchronized List<User> blockedUsers(String ownerUid) {
        return marked(blocks, ownerUid);
    }

    public synchronized void setBlocked(String ownerUid, String targetUid, boolean on) {
        mark(blocks, ownerUid, targetUid, on);
    }

    /** Adds or removes the edge "owner>target" of a relation set (special follows, blocks). */
    private static void mark(Set<String> edges, String ownerUid, String targetUid, boolean on) {
        if (on) {
            edges.add(ownerUid + ">" + targetUid);
        } else {
            edges.remove(ownerUid + ">" + targetUid);
        }
    }

    /** The users owner has an edge to in a relation set, in the order the users were added. */
    private List<User> marked(Set<String> edges, String ownerUid) {
        List<User> list = new ArrayList<User>();
        for (User u : users.values()) {
            if (edges.contains(ownerUid + ">" + u.uid)) {
                list.add(u);
            }
        }
        return list;
    }

    /**
     * Likes or unlikes a post, comment or reply (type post, comment, commentreply) for uid and
     * keeps its like count; returns false when it was already in that state.
     */
    public synchronized boolean like(String uid, String type, String id, boolean on) {
        if (liked(uid, type, id) == on) {
            return false;
        }
        setLiked(uid, type, id, on);
        int step = on ? 1 : -1;
        if (type.equals("post") && post(id) != null) {
            post(id).countLike += step;
        } else if (comment(id) != null) {
            comment(id).countLike += step;
        }
        return true;
    }

    // ---- collects

    /** Collects sourceId of a type for uid; an item already collected keeps its entry. */
    public synchronized Collect addCollect(String uid, String type, String sourceId, String origin, String other) {
        Collect c = collectOf(uid, type, sourceId);
        if (c != null) {
            return c;
        }
        c = new Collect();
        c.id = String.valueOf(nextId++);
        c.uid = uid;
        c.type = type;
        c.sourceId = sourceId == null ? "" : sourceId;
        c.origin = origin == null ? "" : origin;
        c.other = other == null ? "" : other;
        c.created = now();
        collects.put(c.id, c);
        return c;
    }

    /** An image uploaded to the object store and collected under type. */
    public synchronized Collect addUploadedCollect(String uid, String type, String origin, Media media, String md5) {
        Collect c = new Collect();
        c.id = String.valueOf(nextId++);
        c.uid = uid;
        c.type = type;
        c.origin = origin == null ? "" : origin;
        c.media = media;
        c.md5 = md5 == null ? "" : md5;
        c.created = now();
        collects.put(c.id, c);
        return c;
    }

    public synchronized Collect collect(String id) {
        return id == null ? null : collects.get(id);
    }

    /** uid's collect of sourceId under a type, or null. */
    public synchronized Collect collectOf(String uid, String type, String sourceId) {
        if (uid == null) {
            return null;
        }
        for (Collect c : collects.values()) {
            if (c.uid.equals(uid) && c.type.equals(type) && c.media == null && c.sourceId.equals(sourceId)) {
                return c;
            }
        }
        return null;
    }

    /** uid's collects of a type (all types when type is null): those set on top first, then newest first. */
    public synchronized List<Collect> collects(String uid, String type) {
        List<Collect> list = new ArrayList<Collect>();
        for (Collect c : collects.values()) {
            if (c.uid.equals(uid) && (type == null || c.type.equals(type))) {
                list.add(c);
            }
        }
        Collections.sort(list, (a, b) -> a.top != b.top ? (a.top ? -1 : 1) : Long.compare(b.created, a.created));
        return list;
    }

    /** Moves uid's collect id to type; false when uid holds no such collect. */
    public synchronized boolean moveCollect(String uid, String id, String type) {
        Collect c = ownCollect(uid, id);
        if (c == null || type == null || type.isEmpty()) {
            return false;
        }
        c.type = type;
        return true;
    }

    /** Sets uid's collect id on top of its category; false when uid holds no such collect. */
    public synchronized boolean setCollectTop(String uid, String id) {
        Collect c = ownCollect(uid, id);
        if (c == null) {
            return false;
        }
        c.top = true;
        return true;
    }

    /** Removes uid's collect id; false when uid holds no such collect. */
    public synchronized boolean removeCollect(String uid, String id) {
        if (ownCollect(uid, id) == null) {
            return false;
        }
        collects.remove(id);
        return true;
    }

    /** uid's collect id, or null when uid holds no such collect. */
    private Collect ownCollect(String uid, String id) {
        Collect c = collects.get(id);
        return c != null && c.uid.equals(uid) ? c : null;
    }

    // ---- comments

    /**
     * Adds a comment by uid on postId; parent and replyTo null for a top-level comment (see
     * Comment). Counts it on the post and on the top-level comment.
     */
    public synchronized Comment addComment(String postId, String parentId, String replyToId, String uid,
                                           String toUid, String content, Media... media) {
        Post p = post(postId);
        if (p == null || user(uid) == null) {
            throw new IllegalArgumentException("no post " + postId + " or user " + uid);
        }
        Comment c = new Comment();
        c.id = String.valueOf(nextId++);
        c.postId = postId;
        c.parentId = parentId;
        c.replyToId = replyToId;
        c.uid = uid;
        c.toUid = toUid;
        c.content = content == null ? "" : content;
        c.media.addAll(Arrays.asList(media));
        c.created = now();
        comments.put(c.id, c);
        p.countReply++;
        Comment parent = parentId == null ? null : comments.get(parentId);
        if (parent != null) {
            parent.countReply++;
        }
        return c;
    }

    public synchronized Comment comment(String id) {
        return id == null ? null : comments.get(id);
    }

    /**
     * The comments not deleted whose parent is parentId (null: the post's top-level comments), by
     * sort: "hot" = most likes first, otherwise newest first.
     */
    public synchronized List<Comment> comments(String postId, String parentId, String sort) {
        List<Comment> list = new ArrayList<Comment>();
        for (Comment c : comments.values()) {
            boolean sameParent = parentId == null ? c.parentId == null : parentId.equals(c.parentId);
            if (!c.deleted && c.postId.equals(postId) && sameParent) {
                list.add(c);
            }
        }
        if ("hot".equals(sort)) {
            Collections.sort(list, (a, b) -> a.countLike != b.countLike
                    ? Integer.compare(b.countLike, a.countLike) : Long.compare(b.created, a.created));
        } else {
            Collections.sort(list, (a, b) -> Long.compare(b.created, a.created));
        }
        return list;
    }

    /**
     * Deletes a comment (and, for a top-level one, its replies); uncounts it on the post and on
     * its top-level comment.
     */
    public synchronized void deleteComment(Comment c) {
        if (c.deleted) {
            return;
        }
        c.deleted = true;
        Post p = post(c.postId);
        if (p != null) {
            p.countReply--;
        }
        Comment parent = c.parentId == null ? null : comments.get(c.parentId);
        if (parent != null) {
            parent.countReply--;
        }
        if (c.parentId == null) {
            for (Comment r : comments.values()) {
                if (c.id.equals(r.parentId) && !r.deleted) {
                    r.deleted = true;
                    if (p != null) {
                        p.countReply--;
                    }
                }
            }
        }
    }

    public synchronized Report addReport(String targetId, String type, int reason, String byUid) {
        Report r = new Report();
        r.targetId = targetId;
        r.type = type;
        r.reason = reason;
        r.byUid = byUid;
        r.time = now();
        reports.add(r);
        return r;
    }

    /** A copy of the reports received so far, oldest first. */
    public synchronized List<Report> reports() {
        return new ArrayList<Report>(reports);
    }

    /** Newest post time already served to a viewer by a "down" page of the recommend stream. */
    synchronized Long feedMark(String viewer) {
        return feedMarks.get(viewer);
    }

    synchronized void setFeedMark(String viewer, long created) {
        feedMarks.put(viewer, created);
    }

    // ---- messages

    public synchronized Message addMessage(String toUid, String type) {
        Message m = new Message();
        m.id = String.valueOf(nextId++);
        m.toUid = toUid;
        m.type = type;
        m.created = now();
        messages.add(m);
        return m;
    }

    /** A comment message: the comment c was written to toUid. */
    public synchronized Message addCommentMessage(String toUid, Comment c) {
        Message m = addMessage(toUid, "comment");
        m.commentId = c.id;
        m.postId = c.postId;
        m.fromUid = c.uid;
        return m;
    }

    /** A system notice to toUid: its title, text and the page it opens. */
    public synchronized Message addSystemMessage(String toUid, String title, String content, String url) {
        Message m = addMessage(toUid, "system");
        m.title = title;
        m.content = content;
        m.url = url;
        return m;
    }

    /** An @ message to each user that text (a post's or comment's) mentions, other than its writer. */
    public synchronized void addMentionMessages(String text, String fromUid, String postId, String commentId) {
        Matcher mention = Pattern.compile("<user a='[^']*' b='([^']+)'>").matcher(text);
        while (mention.find()) {
            if (!mention.group(1).equals(fromUid) && user(mention.group(1)) != null) {
                Message m = addMessage(mention.group(1), "at");
                m.fromUid = fromUid;
                m.postId = postId;
                m.commentId = commentId;
            }
        }
    }

    /** visitorUid saw ownerUid's page: the owner's one visitor message from them is now new and unread. */
    public synchronized void addVisit(String ownerUid, String visitorUid) {
        for (Message m : messages(ownerUid, "visitor")) {
            if (m.fromUid.equals(visitorUid)) {
                messages.remove(m);
            }
        }
        addMessage(ownerUid, "visitor").fromUid = visitorUid;
    }

    /** uid's messages of a type, newest first. */
    public synchronized List<Message> messages(String uid, String type) {
        List<Message> out = new ArrayList<Message>();
        for (Message m : messages) {
            if (m.toUid.equals(uid) && m.type.equals(type)) {
                out.add(0, m);
            }
        }
        return out;
    }

    /** Marks uid's messages of a type read (the list was fetched). */
    public synchronized void markRead(String uid, String type) {
        for (Message m : messages) {
            if (m.toUid.equals(uid) && m.type.equals(type)) {
                m.read = true;
            }
        }
    }

    public synchronized int unreadCount(String uid, String type) {
        int n = 0;
        for (Message m : messages) {
            if (!m.read && m.toUid.equals(uid) && m.type.equals(type)) {
                n++;
            }
        }
        return n;
    }

    // ---- topics and searches

    public synchronized Topic addTopic(String name, String intro) {
        Topic t = new Topic();
        t.id = String.valueOf(nextId++);
        t.name = name == null ? "" : name;
        t.intro = intro == null ? "" : intro;
        t.created = now();
        topics.put(t.id, t);
        return t;
    }

    public synchronized Topic topic(String id) {
        return id == null ? null : topics.get(id);
    }

    /** Puts a post into a topic. */
    public synchronized void addToTopic(Post p, Topic t) {
        if (!p.topicIds.contains(t.id)) {
            p.topicIds.add(t.id);
        }
    }

    /** The live posts of a topic, newest first. */
    public synchronized List<Post> topicPosts(String topicId) {
        List<Post> list = new ArrayList<Post>();
        for (Post p : stream()) {
            if (p.topicIds.contains(topicId)) {
                list.add(p);
            }
        }
        return list;
    }

    /** The topics, most posts first (then newest first). */
    public synchronized List<Topic> topicsByPosts() {
        List<Topic> list = new ArrayList<Topic>(topics.values());
        final Map<String, Integer> counts = new HashMap<String, Integer>();
        for (Topic t : list) {
            counts.put(t.id, topicPosts(t.id).size());
        }
        Collections.sort(list, (a, b) -> !counts.get(a.id).equals(counts.get(b.id))
                ? Integer.compare(counts.get(b.id), counts.get(a.id)) : Long.compare(b.created, a.created));
        return list;
    }

    /** Counts one search of keyword on a tab (post, user, emoji). */
    public synchronized void logSearch(String type, String keyword) {
        String key = type + "|" + keyword;
        Integer n = searchLog.get(key);
        searchLog.put(key, n == null ? 1 : n + 1);
    }

    /** The keywords searched on a tab, most searched first (then first searched first). */
    public synchronized List<String> hotWords(String type) {
        List<Map.Entry<String, Integer>> entries = new ArrayList<Map.Entry<String, Integer>>();
        for (Map.Entry<String, Integer> e : searchLog.entrySet()) {
            if (e.getKey().startsWith(type + "|")) {
                entries.add(e);
            }
        }
        Collections.sort(entries, (a, b) -> Integer.compare(b.getValue(), a.getValue()));
        List<String> words = new ArrayList<String>();
        for (Map.Entry<String, Integer> e : entries) {
            words.add(e.getKey().substring(type.length() + 1));
        }
        return words;
    }

    // ---- avatar pendants

    /** Adds a pendant to the catalogue, in group (the groups list in the order first seen). */
    public synchronized Pendant addPendant(String group, String name, int adStatus) {
        Pendant p = new Pendant();
        p.id = String.valueOf(nextId++);
        p.group = group;
        p.name = name;
        p.cover = "pendant/" + p.id + "_cover.png";
        p.url = "pendant/" + p.id + ".png";
        p.adStatus = adStatus;
        pendants.put(p.id, p);
        return p;
    }

    public synchronized Pendant pendant(String id) {
        return id == null ? null : pendants.get(id);
    }

    public synchronized List<Pendant> pendants() {
        return new ArrayList<Pendant>(pendants.values());
    }

    /** The pendants uid added, oldest first. */
    public synchronized List<Pendant> userPendants(String uid) {
        List<Pendant> out = new ArrayList<Pendant>();
        Set<String> ids = userPendants.get(uid);
        if (ids != null) {
            for (String id : ids) {
                if (pendants.containsKey(id)) {
                    out.add(pendants.get(id));
                }
            }
        }
        return out;
    }

    public synchronized boolean hasPendant(String uid, String id) {
        Set<String> ids = userPendants.get(uid);
        return ids != null && ids.contains(id);
    }

    public synchronized void setPendantAdded(String uid, String id, boolean on) {
        Set<String> ids = userPendants.get(uid);
        if (ids == null) {
            ids = new java.util.LinkedHashSet<String>();
            userPendants.put(uid, ids);
        }
        if (on) {
            ids.add(id);
        } else {
            ids.remove(id);
        }
    }

    // ---- objects and pingbacks

    public synchronized void putObject(String key, byte[] bytes, String contentType) {
        objects.put(key, new StoredObject(bytes, contentType, System.currentTimeMillis()));
    }

    public synchronized StoredObject object(String key) {
        return objects.get(key);
    }

    synchronized void recordPingback(String source, String name, Map<String, String> params) {
        pingbacks.add(new Pingback(source, name, params, System.currentTimeMillis()));
    }

    /** A copy of the pingbacks received so far, oldest first. */
    public synchronized List<Pingback> pingbacks() {
        return new ArrayList<Pingback>(pingbacks);
    }

    // ---- games

    public synchronized Game addGame(String gameId, String name, String gameUrl) {
        Game g = new Game();
        g.gameId = gameId;
        g.name = name;
        g.gameUrl = gameUrl;
        games.add(g);
        return g;
    }

    public synchronized List<Game> games() {
        return new ArrayList<Game>(games);
    }

    /** The device's game account, made with its token on the device's first tourist login. */
    public synchronized GameAccount touristLogin(String deviceId) {
        for (GameAccount each : gameAccounts.values()) {
            if (each.deviceId.equals(deviceId)) {
                return each;
            }
        }
        GameAccount a = new GameAccount();
        a.uid = nextGameUid++;
        a.deviceId = deviceId;
        a.restorePayload = randomHex(8);
        a.token = randomHex(16);
        gameAccounts.put(a.token, a);
        return a;
    }

    public synchronized GameAccount gameAccount(String token) {
        return token == null ? null : gameAccounts.get(token);
    }

    public synchronized List<GameAccount> gameAccounts() {
        return new ArrayList<GameAccount>(gameAccounts.values());
    }

    /** The account's live game token; a new one, valid for ttlSeconds, when it has none or it expired. */
    public synchronized GameAccount issueGameToken(GameAccount a, long ttlSeconds) {
        long nowSeconds = System.currentTimeMillis() / 1000;
        if (a.gameToken.isEmpty() || a.gameTokenExpire <= nowSeconds) {
            a.gameToken = randomHex(16);
            a.gameTokenExpire = nowSeconds + ttlSeconds;
        }
        return a;
    }

    // ---- helpers

    /** Current time in ms, strictly increasing across calls so that items order stably. */
    synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        RANDOM.nextBytes(b);
        return String.format("%0" + (bytes * 2) + "x", new BigInteger(1, b));
    }

    static String md5Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
