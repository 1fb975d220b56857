// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// Test helpers under /_stub/, for use from outside the JVM (in-process tests can call
// LocalServer.state() directly):
//   GET /_stub/sms?phone=P       the last code generated for P, as plain text (404 if none)
//   GET /_stub/pingbacks         the recorded pingbacks as JSON [{source, name, params, time}]
//   GET /_stub/post?uid=U&content=C   adds a text post by user U, replies {id}
//   GET /_stub/reset             empties the state
package localserver;

final class StubRoutes {
    private StubRoutes() {
    }

    static Reply handle(Req req, String name) {
        State st = LocalServer.state();
        if (name.equals("sms")) {
            String code = st.lastSmsCode(req.str("phone"));
            return code == null ? Reply.text(404, "no code for this phone") : Reply.text(200, code);
        }
        if (name.equals("pingbacks")) {
            return Reply.json(200, st.pingbacks());
        }
        if (name.equals("post")) {
            if (st.user(req.str("uid")) == null) {
                return Reply.text(404, "no user " + req.str("uid"));
            }
            State.Post p = st.addPost(req.str("uid"), req.str("content"));
            return Reply.json(200, Reply.obj("id", p.id));
        }
        if (name.equals("reset")) {
            st.reset();
            return Reply.text(200, "reset");
        }
        return Reply.text(404, "unknown stub route: " + name);
    }
}
