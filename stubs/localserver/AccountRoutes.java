// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// Login routes (ApiService: account/sendVerification, account/auth, app/refreshToken, account/logout),
// the profile (account/profile) and its update (account/updateProfile: field, profile), the day's fortune
// (account/constellation), the avatar upload (account/uploadAvatar: a multipart "file" part, kept in
// object storage under avatar/), phone binding (account/phoneProfile, account/sendBindVerification,
// account/checkPhone, account/bindPhone) and the token check. The bind routes take the phone
// AES/CBC/PKCS5 encrypted and Base64 encoded, key and IV both PHONE_KEY (the app's
// AppConfig.PHONE_AES_KEY); account/profile sends the phone back the same way. The app sends token and uid as query parameters (LoginParamFiller via
// AppInfo2.buildSignedParams); there is no auth header. The sign parameter is not checked.
package localserver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class AccountRoutes {
    /** Key and IV of the phone encryption, the app's AppConfig.PHONE_AES_KEY. */
    static final String PHONE_KEY = "AES_KEY_16_BYTES";
    /** A notice the app shows as an HTML dialog (e.g. a field that can't be changed again). */
    static final int NOTICE = 50104;
    /** A refused nickname; the app shows the message under the field. */
    static final int NICKNAME_REFUSED = 50201;

    private AccountRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("account/sendVerification", AccountRoutes::sendVerification);
        table.put("account/auth", AccountRoutes::auth);
        table.put("app/refreshToken", AccountRoutes::refreshToken);
        table.put("account/logout", AccountRoutes::logout);
        table.put("account/profile", AccountRoutes::profile);
        table.put("account/phoneProfile", AccountRoutes::phoneProfile);
        table.put("account/sendBindVerification", AccountRoutes::sendBindVerification);
        table.put("account/checkPhone", AccountRoutes::checkPhone);
        table.put("account/bindPhone", AccountRoutes::bindPhone);
        table.put("account/updateProfile", AccountRoutes::updateProfile);
        table.put("account/constellation", AccountRoutes::constellation);
        table.put("account/uploadAvatar", AccountRoutes::uploadAvatar);
    }

    /**
     * The user the request's token belongs to, or null when no token is sent. A token that is
     * unknown or expired, or a uid that is not the token's, fails with 70105 (the app logs out).
     */
    static State.User viewer(Req req) {
        String token = req.str("token");
        if (token.isEmpty()) {
            return null;
        }
        State.Session s = LocalServer.state().session(token);
        String uid = req.str("uid");
        if (s == null || (!uid.isEmpty() && !uid.equals(s.uid))) {
            throw new Envelope.Fail(Envelope.BAD_TOKEN, "Your login has expired, please log in again");
        }
        State.User u = LocalServer.state().user(s.uid);
        if (u == null) {
            throw new Envelope.Fail(Envelope.BAD_TOKEN, "Your login has expired, please log in again");
        }
        return u;
    }

    static State.User requireUser(Req req) {
        State.User u = viewer(req);
        if (u == null) {
            throw new Envelope.Fail(Envelope.BAD_TOKEN, "Please log in first");
        }
        return u;
    }

    /** phone (plain) -> a new 6-digit code; tests read it from GET /_stub/sms?phone= */
    static Reply sendVerification(Req req) {
        String phone = req.str("phone");
        if (!phone.matches("\\+?[0-9]{5,15}")) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Please enter a valid phone number");
        }
        LocalServer.state().issueSmsCode(phone);
        return Envelope.ok(req, null);
    }

    /**
     * account = phone (code = MD5 hex of the sms code, phonenum = the phone), qq (code = access
     * token) or wechat (code = auth code). Creates the user on first login. Reply: LoginInfo.
     */
    static Reply auth(Req req) {
        State st = LocalServer.state();
        String account = req.str("account");
        String code = req.str("code");
        if (code.isEmpty()) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Missing code");
        }
        State.User user;
        boolean first = false;
        if ("phone".equals(account)) {
            String phone = req.str("phonenum");
            if (phone.isEmpty()) {
                throw new Envelope.Fail(Envelope.BAD_PARAM, "Missing phone number");
            }
            if (!st.takeSmsCode(phone, code, true)) {
                throw new Envelope.Fail(Envelope.BAD_CODE, "The verification code is wrong or has expired");
            }
            user = st.userByPhone(phone);
            if (user == null) {
                user = st.addUser(phone, null);
                first = true;
            }
        } else if ("qq".equals(account) || "wechat".equals(account)) {
            String thirdId = account + ":" + code;
            user = st.userByThirdId(thirdId);
            if (user == null) {
                user = st.addUser("", null);
                user.thirdId = thirdId;
                first = true;
            }
        } else {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Unknown login type: " + account);
        }
        return Envelope.ok(req, loginInfo(user, st.newSession(user.uid), first));
    }

    /** Needs a live token; issues a new one (the old one stays valid until it expires). */
    static Reply refreshToken(Req req) {
        State.User user = requireUser(req);
        return Envelope.ok(req, loginInfo(user, LocalServer.state().newSession(user.uid), false));
    }

    /** Ends the token's session. Always succeeds, so a stale token cannot loop the app's logout. */
    static Reply logout(Req req) {
        LocalServer.state().endSession(req.str("token"));
        return Envelope.ok(req, null);
    }

    /** The logged-in user's UserInfo; phone encrypted as the app stores it, "" when none is bound. */
    static Reply profile(Req req) {
        State.User u = requireUser(req);
        String type = u.thirdId.isEmpty() ? "phone" : u.thirdId.substring(0, u.thirdId.indexOf(':'));
        return Envelope.ok(req, Reply.obj("nickname", u.nickname, "uid", u.uid, "avatar", u.avatar,
                "background", u.background, "gender", u.gender, "introduce", u.introduce,
                "birthday", u.birthday, "address", u.address, "verify_name", u.verifyName,
                "verify_status", u.verifyStatus, "verify_icon", u.verifyIcon, "account_type", type,
                "phone", u.phone.isEmpty() ? "" : encryptPhone(u.phone), "young", u.young,
                "gender_status", u.genderStatus,
                "avatarpendant_url", u.pendantUrl, "avatarpendant_id", u.pendantId));
    }

    /**
     * The day's Fortune of the user: without a birthday status_data is 0 and target_url is the page
     * to give one; with one, the scores follow from the birthday and today's date. Without a login
     * status is 0 (nothing to show), not a token failure: the "my" tab asks while logged out too.
     */
    static Reply constellation(Req req) {
        State.User u = viewer(req);
        if (u == null) {
            return Envelope.ok(req, Reply.obj("status", 0, "status_data", 0));
        }
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String page = req.base() + "/fortune?uid=" + u.uid;
        if (u.birthday.isEmpty()) {
            return Envelope.ok(req, Reply.obj("status", 1, "status_data", 0, "target_url", page));
        }
        Random r = new Random((u.birthday + today).hashCode());
        int health = 40 + r.nextInt(61);
        int money = 40 + r.nextInt(61);
        int work = 40 + r.nextInt(61);
        int love = 40 + r.nextInt(61);
        String[] colors = {"red", "green", "blue", "yellow"};
        String color = colors[r.nextInt(colors.length)];
        return Envelope.ok(req, Reply.obj("status", 1, "status_data", 1, "target_url", page,
                "total", (health + money + work + love) / 4, "health", health, "money", money, "work", work,
                "love", love, "color", color, "color_name", color, "luck_today", "Lucky colour " + color,
                "fit_value_url", page + "&part=fit"));
    }

    /**
     * field (query) names what changes, profile (form) holds its new value: young (1 on, 2 off),
     * nickname (not empty: 50201, shown under the field), gender (1 male, 2 female; once only, a
     * second change gets the 50104 notice), introduce, birthday (yyyyMMdd, a real date), address
     * or background. Answers the updated profile.
     */
    static Reply updateProfile(Req req) {
        State.User u = requireUser(req);
        String value = req.str("profile");
        switch (req.str("field")) {
            case "young":
                if (!value.equals("1") && !value.equals("2")) {
                    throw new Envelope.Fail(Envelope.BAD_PARAM, "Young mode is 1 or 2");
                }
                u.young = Integer.parseInt(value);
                break;
            case "nickname":
                if (value.isEmpty()) {
                    throw new Envelope.Fail(NICKNAME_REFUSED, "Nickname can't be empty");
                }
                u.nickname = value;
                break;
            case "gender":
                if (!value.equals("1") && !value.equals("2")) {
                    throw new Envelope.Fail(Envelope.BAD_PARAM, "Gender is 1 or 2");
                }
                if (u.genderStatus == 1) {
                    throw new Envelope.Fail(NOTICE, "<p>Gender can be changed only once.</p>");
                }
                u.gender = Integer.parseInt(value);
                u.genderStatus = 1;
                break;
            case "background":
                u.background = value.isEmpty() ? "" : req.base() + "/" + ServiceRoutes.BUCKET + "/" + value;
                break;
            case "introduce":
                u.introduce = value;
                break;
            case "birthday":
                if (!isDate(value)) {
                    throw new Envelope.Fail(Envelope.BAD_PARAM, "The birthday is yyyyMMdd");
                }
                u.birthday = value;
                break;
            case "address":
                u.address = value;
                break;
            default:
                throw new Envelope.Fail(Envelope.BAD_PARAM, "This field can't be changed");
        }
        return profile(req);
    }

    /** yyyyMMdd of a day that exists (20000229 yes, 20010229 no). */
    static boolean isDate(String value) {
        if (!value.matches("[0-9]{8}")) {
            return false;
        }
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
        f.setLenient(false);
        try {
            f.parse(value);
            return true;
        } catch (java.text.ParseException e) {
            return false;
        }
    }

    /**
     * The multipart part "file" becomes the user's avatar: stored as avatar/{uid}/{random hex}.{ext} in
     * object storage, its URL set on the user. Answers Avatar {avatar}.
     */
    static Reply uploadAvatar(Req req) {
        State.User u = requireUser(req);
        Part file = part(req, "file");
        if (file == null || file.bytes.length == 0) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Please choose an image");
        }
        String ext = file.filename.contains(".") ? file.filename.substring(file.filename.lastIndexOf('.')) : ".png";
        String key = "avatar/" + u.uid + "/" + State.randomHex(8) + ext;
        LocalServer.state().putObject(key, file.bytes, file.contentType.isEmpty() ? "image/png" : file.contentType);
        u.avatar = req.base() + "/" + ServiceRoutes.BUCKET + "/" + key;
        return Envelope.ok(req, Reply.obj("avatar", u.avatar));
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String filename = "";
        String contentType = "";
        byte[] bytes = new byte[0];
    }

    /** The part of a multipart/form-data body with this name, or null. */
    static Part part(Req req, String name) {
        int b = req.contentType.indexOf("boundary=");
        if (!req.contentType.startsWith("multipart/") || b < 0) {
            return null;
        }
        String boundary = req.contentType.substring(b + "boundary=".length()).replace("\"", "");
        String body = new String(req.body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String chunk : body.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = chunk.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = chunk.substring(0, headerEnd);
            java.util.regex.Matcher n = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (!n.find() || !n.group(1).equals(name)) {
                continue;
            }
            Part p = new Part();
            java.util.regex.Matcher f = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(headers);
            if (f.find()) {
                p.filename = f.group(1);
            }
            java.util.regex.Matcher t = java.util.regex.Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(headers);
            if (t.find()) {
                p.contentType = t.group(1).trim();
            }
            String data = chunk.substring(headerEnd + 4);
            if (data.endsWith("\r\n")) {
                data = data.substring(0, data.length() - 2);
            }
            p.bytes = data.getBytes(StandardCharsets.ISO_8859_1);
            return p;
        }
        return null;
    }

    /**
     * phone (encrypted): the PersonalPage of another account that holds this phone, or null data
     * when none does (the app then sends the bind code at once).
     */
    static Reply phoneProfile(Req req) {
        State.User me = requireUser(req);
        State.User holder = LocalServer.state().userByPhone(bindPhoneParam(req));
        if (holder == null || holder.uid.equals(me.uid)) {
            return Envelope.ok(req, null);
        }
        return Envelope.ok(req, personalPage(holder));
    }

    /** phone (encrypted) -> a new 6-digit code for binding, checked plain (not MD5). */
    static Reply sendBindVerification(Req req) {
        requireUser(req);
        LocalServer.state().issueSmsCode(bindPhoneParam(req));
        return Envelope.ok(req, null);
    }

    /** phone (encrypted), code: checks the bind code without using it up. */
    static Reply checkPhone(Req req) {
        requireUser(req);
        if (!LocalServer.state().checkSmsCode(bindPhoneParam(req), req.str("code"), false)) {
            throw new Envelope.Fail(Envelope.BAD_CODE, "The verification code is wrong or has expired");
        }
        return Envelope.ok(req, null);
    }

    /**
     * phone (encrypted), code, type, phone_uid: binds the phone to the logged-in user. A phone
     * held by another account moves only with type "change" and phone_uid naming that account
     * (the user chose to take it from there).
     */
    static Reply bindPhone(Req req) {
        State st = LocalServer.state();
        State.User me = requireUser(req);
        String phone = bindPhoneParam(req);
        State.User holder = st.userByPhone(phone);
        if (holder != null && !holder.uid.equals(me.uid)
                && !("change".equals(req.str("type")) && holder.uid.equals(req.str("phone_uid")))) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "This phone number is bound to another account");
        }
        if (!st.takeSmsCode(phone, req.str("code"), false)) {
            throw new Envelope.Fail(Envelope.BAD_CODE, "The verification code is wrong or has expired");
        }
        st.movePhone(phone, me);
        return Envelope.ok(req, null);
    }

    /** The bind routes' phone parameter, decrypted and checked. */
    static String bindPhoneParam(Req req) {
        String phone;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(PHONE_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(PHONE_KEY.getBytes(StandardCharsets.UTF_8)));
            phone = new String(cipher.doFinal(Base64.getMimeDecoder().decode(req.str("phone"))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Please enter a valid phone number");
        }
        if (!phone.matches("\\+?[0-9]{5,15}")) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "Please enter a valid phone number");
        }
        return phone;
    }

    static String encryptPhone(String phone) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(PHONE_KEY.getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(PHONE_KEY.getBytes(StandardCharsets.UTF_8)));
            return Base64.getEncoder().encodeToString(cipher.doFinal(phone.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * PersonalPage as the bind-phone screens read it; unique_login = 1 when the phone is the
     * account's only way to log in.
     */
    static Map<String, Object> personalPage(State.User u) {
        State st = LocalServer.state();
        int posts = 0;
        int likes = 0;
        for (State.Post p : st.stream()) {
            if (p.uid.equals(u.uid)) {
                posts++;
                likes += p.countLike;
            }
        }
        return Reply.obj("uid", u.uid, "nickname", u.nickname, "avatar", u.avatar,
                "background", u.background, "gender", u.gender, "introduce", u.introduce,
                "reg_time", u.regTime / 1000, "verify_name", u.verifyName, "verify_status", u.verifyStatus,
                "verify_icon", u.verifyIcon,
                "flow", Reply.obj("count_follow", st.followCount(u.uid, false), "count_fans", st.followCount(u.uid, true),
                        "count_toutiao", posts, "count_like", likes),
                "unique_login", u.thirdId.isEmpty() ? 1 : 0, "check_consume", 0, "consume_tip", "");
    }

    /** LoginInfo {uid, token, expired (epoch seconds), first_login, reg_datetime, im_token, im_accid} */
    static Map<String, Object> loginInfo(State.User u, State.Session s, boolean first) {
        return Reply.obj("uid", u.uid, "token", s.token, "expired", s.expiresAt / 1000,
                "first_login", first ? 1 : 0, "reg_datetime", dateTime(u.regTime),
                "im_token", u.imToken, "im_accid", u.imAccid);
    }

    static String dateTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }
}
