// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// Login routes (ApiService: account/sendVerification, account/auth, app/refreshToken, account/logout)
// and the token check. The app sends token and uid as query parameters (LoginParamFiller via
// AppInfo2.buildSignedParams); there is no auth header. The sign parameter is not checked.
package localserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

final class AccountRoutes {
    private AccountRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("account/sendVerification", AccountRoutes::sendVerification);
        table.put("account/auth", AccountRoutes::auth);
        table.put("app/refreshToken", AccountRoutes::refreshToken);
        table.put("account/logout", AccountRoutes::logout);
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
