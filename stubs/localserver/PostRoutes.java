// Stand-in for the app's backend, which cannot be had: a local test server, not the real service.
// Writing a post: flow/create (NetworkApi.publishPost, form fields as PostRequestItem sends them).
//
// The writer must be logged in and, while config.checkBindPhone is 1, have a bound phone (else
// 50206, on which the app asks to bind one). The post needs text, images, a voice clip or a
// video. Every image key must name an object already uploaded to the store (mb-pic). topic_id
// puts the post into that topic; each user its text mentions gets an @ message. The reply's data is
// the new post's id.
package localserver;

import java.util.List;
import java.util.Map;

final class PostRoutes {
    /** Nothing to post, or a file that was never uploaded. */
    static final int BAD_POST = 50201;

    private PostRoutes() {
    }

    static void register(Map<String, LocalServer.Route> table) {
        table.put("flow/create", PostRoutes::create);
    }

    static Reply create(Req req) {
        State st = LocalServer.state();
        State.User user = AccountRoutes.requireUser(req);
        if (st.config.checkBindPhone == 1 && user.phone.isEmpty()) {
            throw new Envelope.Fail(CommentRoutes.BIND_PHONE, "Please bind your phone number first");
        }
        String content = req.str("content");
        List<State.Media> media = CommentRoutes.media(req);
        String video = req.str("video");
        if (content.isEmpty() && media.isEmpty() && req.str("voice").isEmpty() && video.isEmpty()) {
            throw new Envelope.Fail(BAD_POST, "Please write something");
        }
        for (State.Media m : media) {
            if (st.object(m.key) == null) {
                throw new Envelope.Fail(BAD_POST, "A file of the post was not uploaded");
            }
        }
        if (!video.isEmpty()) {
            if (st.object(video) == null) {
                throw new Envelope.Fail(BAD_POST, "The video of the post was not uploaded");
            }
            media.add(new State.Media(video, 0, 0, req.intParam("video_filesize", 0)));
        }
        State.Topic topic = req.str("topic_id").isEmpty() ? null : st.topic(req.str("topic_id"));
        if (!req.str("topic_id").isEmpty() && topic == null) {
            throw new Envelope.Fail(Envelope.BAD_PARAM, "The topic does not exist");
        }
        State.Post p = st.addPost(user.uid, content, media.toArray(new State.Media[0]));
        if (topic != null) {
            st.addToTopic(p, topic);
        }
        st.addMentionMessages(content, user.uid, p.id, null);
        return Envelope.ok(req, p.id);
    }
}
