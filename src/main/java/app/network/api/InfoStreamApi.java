package app.network.api;

import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.ad.MeExtraItem;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.infostream.CreateCommentResponseItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.search.FollowResponseModel;

import java.util.List;
import java.util.Map;

/**
 * The second Retrofit interface, on the V2 base URL (NetworkApi.infoApi): post detail, comments
 * and replies, creating a comment, the follow relation and the "me" page extras. Like ApiService,
 * every call takes the params map as its first argument.
 */
public interface InfoStreamApi {
    @retrofit2.http.GET("flow/detail")
    io.reactivex.Observable<BaseData<InfoStreamListItem>> getPostDetail(@retrofit2.http.QueryMap Map<String, String> params);

    /** A post's comments (type "post"), each with its first replies in children. */
    @retrofit2.http.GET("flow/comments")
    io.reactivex.Observable<BasePagerData<List<CommentListItem>>> getReplies(@retrofit2.http.QueryMap Map<String, String> params);

    /** A comment's replies (type "comment"). */
    @retrofit2.http.GET("flow/replies")
    io.reactivex.Observable<BasePagerData<List<CommentListItem>>> getComments(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("flow/commentdetail")
    io.reactivex.Observable<BaseData<CommentListItem>> getCommentDetail(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.POST("flow/comment")@retrofit2.http.FormUrlEncoded
    io.reactivex.Observable<BaseData<CreateCommentResponseItem>> createComment(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.FieldMap Map<String, String> data);

    /** Follows follow_uid. */
    @retrofit2.http.GET("relation/follow")
    io.reactivex.Observable<BaseData<FollowResponseModel>> getFollowStatus(@retrofit2.http.QueryMap Map<String, String> params);

    /** Unfollows follow_uid. */
    @retrofit2.http.GET("relation/unfollow")
    io.reactivex.Observable<BaseData<FollowResponseModel>> getFollowCount(@retrofit2.http.QueryMap Map<String, String> params);

    /** Blocks author_id. */
    @retrofit2.http.GET("relation/block")
    io.reactivex.Observable<BaseData<FollowResponseModel>> getFollowState(@retrofit2.http.QueryMap Map<String, String> params);

    /** Sets the relation to author_id by action. */
    @retrofit2.http.GET("relation/update")
    io.reactivex.Observable<BaseData<FollowResponseModel>> setFollow(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("home/meextra")
    io.reactivex.Observable<BaseData<MeExtraItem>> getMeExtra(@retrofit2.http.QueryMap Map<String, String> params);
}
