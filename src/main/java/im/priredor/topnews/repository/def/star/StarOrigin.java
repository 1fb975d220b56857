/*
 * Defines fixed origin strings and builds import origins by putting "local_" in front of a type
 * string. The static method forwards to the Companion method, so both give the same result.
 */
package im.priredor.topnews.repository.def.star;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class StarOrigin {
    public static final Companion Companion = new Companion((DefaultConstructorMarker) null);
    public static final String FLOW_COMMENT = "flow_comment";
    public static final String FLOW_POST = "flow_post";
    public static final String FLOW_REPLY_COMMENT = "flow_replycomment";
    public static final String INDEX_FLOW = "index_flow";
    public static final String KK_USER = "kk_user";
    public static final String LOCAL_AVATAR = "local_avatar";
    public static final String LOCAL_EMOJI = "local_emoji";
    public static final String LOCAL_GIF = "local_gif";
    public static final String LOCAL_OTHER = "local_other";
    public static final String LOCAL_WAPPER = "local_wapper";
    public static final String RECOMMEND_GIF = "recommend_gif";
    public static final String UPLOAD_GIF = "upload_gif";

    /**
     * Static form of Companion.getImportOriginByType, for callers that name it on the class.
     */
    public static String getImportOriginByType(String type) {
        return Companion.getImportOriginByType(type);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Concatenates "local_" and the type. For example, "gif" gives "local_gif", equal to
         * LOCAL_GIF, and "wapper" gives LOCAL_WAPPER. A type such as "video" gives "local_video",
         * which matches none of the constants here. A null type throws.
         */
        public final String getImportOriginByType(String type) {
            Intrinsics.checkParameterIsNotNull(type, "type");
            StringBuilder sb = new StringBuilder();
            sb.append("local_");
            sb.append(type);
            String origin = sb.toString();
            Intrinsics.checkExpressionValueIsNotNull((Object) origin, "sb.toString()");
            return origin;
        }
    }
}
