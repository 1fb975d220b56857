/*
 * Declares the app's HTTP endpoints as a Retrofit interface: a Retrofit instance builds the
 * implementation, and each method only describes one request. Every method takes a map of query
 * parameters, which Retrofit appends to the URL. The POST methods add a form-encoded or multipart
 * body on top of that. Methods returning retrofit2.Call are run by the caller with execute or
 * enqueue. Methods returning io.reactivex.Observable need an RxJava call adapter on that Retrofit
 * instance and send nothing until subscribed. Responses decode into BaseData or BasePagerData
 * wrappers, except the hot-word lookups, which decode straight into TagsData.
 */
package app.network.api;

import im.priredor.topnews.repository.def.AppConfigResp;
import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.PostSetTopData;
import im.priredor.topnews.repository.def.TagsData;
import im.priredor.topnews.repository.def.ad.Fortune;
import im.priredor.topnews.repository.def.infostream.Follow;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.PersonalPage;
import im.priredor.topnews.repository.def.infostream.PersonalPageImToken;
import im.priredor.topnews.repository.def.infostream.VideoItem;
import im.priredor.topnews.repository.def.infostream.follow.UpdatePostUser;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;
import im.priredor.topnews.repository.def.login.Avatar;
import im.priredor.topnews.repository.def.login.LoginInfo;
import im.priredor.topnews.repository.def.login.UserInfo;
import im.priredor.topnews.repository.def.message.Message;
import im.priredor.topnews.repository.def.message.MessageNum;
import im.priredor.topnews.repository.def.message.VisitorMessage;
import im.priredor.topnews.repository.def.pendant.PendantBean;
import im.priredor.topnews.repository.def.pendant.PendantListBean;
import im.priredor.topnews.repository.def.search.SearchListModel;
import im.priredor.topnews.repository.def.star.CollectData;
import im.priredor.topnews.repository.def.star.CollectModel;
import im.priredor.topnews.repository.def.star.ResourceCate;
import im.priredor.topnews.repository.def.star.StarResponseModel;
import im.priredor.topnews.repository.def.topic.TopicBean;
import im.priredor.topnews.repository.def.topic.TopicListBean;
import im.priredor.topnews.upgrade.responses.UpgradeInfo;

import g.v.account.blacklist.BlacklistResp;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

/**
 * Paths have no leading slash, so Retrofit resolves each one against the base URL's path, which
 * must then end in a slash. A query map that is null, or that holds a null key or value, makes
 * Retrofit throw IllegalArgumentException when the request is built. Non-null values are
 * URL-encoded, because no map is marked as encoded.
 */
public interface ApiService {
    /**
     * Headers adds url_name: feed_stream as a fixed request header. Most flow, home, search and
     * topic endpoints carry it, but some in the same groups do not, such as home/setalias,
     * home/settop and flow/specialfollow. The header is therefore set per method, not by path
     * prefix, and a new endpoint has to copy it explicitly.
     */
    @retrofit2.http.GET("flow/follows")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<InfoStreamListItem>>> getFollowFeed(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("flow/discover")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<InfoStreamListItem>>> getDiscoverFeed(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * Decodes into the same PersonalPage type as getPhoneProfile, but this call sends the url_name
     * header and getPhoneProfile does not.
     */
    @retrofit2.http.GET("home/profile")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BaseData<PersonalPage>> getHomeProfile(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * Decodes into the same LoginInfo type as refreshToken. Like the other account endpoints, it
     * sends no url_name header.
     */
    @retrofit2.http.GET("account/auth")
    retrofit2.Call<BaseData<LoginInfo>> authAccount(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * getVisitorMessages maps home/messages too, with the same header. Only the decoded element
     * type differs: Message here, VisitorMessage there. The method a caller picks decides how the
     * JSON items are parsed, while anything that separates the two lists on the server has to come
     * from the query map.
     */
    @retrofit2.http.GET("home/messages")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<Message>>> getHomeMessages(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("home/likelist")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<InfoStreamListItem>>> getLikeList(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * Decodes the whole body straight into TagsData, with no BaseData wrapper, as getHotEmojiWords
     * and getHotUserWords also do. The converter has to map the full response to TagsData.
     */
    @retrofit2.http.GET("search/posthotword")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<TagsData> getHotPostWords(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * Here the page wraps one SearchListModel of ImageItem, whereas searchEmoji returns a plain
     * list of ImageItem inside its page.
     */
    @retrofit2.http.GET("search/hotemoji")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<BasePagerData<SearchListModel<ImageItem>>> getHotEmojiSearch(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * A GET whose result is a Boolean. The post to remove is identified only through the query
     * map, the same way removeComment identifies a comment.
     */
    @retrofit2.http.GET("flow/removePost")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BaseData<Boolean>> removePost(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("topic/detail")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<BaseData<TopicBean>> getTopicDetail(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * Decodes into the same LoginInfo type as authAccount and sends no url_name header.
     */
    @retrofit2.http.GET("app/refreshToken")
    retrofit2.Call<BaseData<LoginInfo>> refreshToken(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("flow/follownew")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BaseData<UpdatePostUser>> getNewFollowUpdates(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * Same path and header as getHomeMessages. Only the element type, VisitorMessage, differs.
     */
    @retrofit2.http.GET("home/messages")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<VisitorMessage>>> getVisitorMessages(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("topic/square")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<BaseData<TopicListBean>> getTopicSquare(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("home/post")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<InfoStreamListItem>>> getHomePosts(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("avatarpendant/useraplist")
    io.reactivex.Observable<BasePagerData<List<PendantBean>>> getUserAvatarPendants(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("home/setalias")
    retrofit2.Call<BaseData<Boolean>> setHomeAlias(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("home/messageslistcount")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BaseData<MessageNum>> getMessageCount(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("config/app")
    io.reactivex.Observable<BaseData<AppConfigResp>> getAppConfig(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("search/emoji")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<BasePagerData<List<ImageItem>>> searchEmoji(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("search/emojihotword")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<TagsData> getHotEmojiWords(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("flow/square")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<InfoStreamListItem>>> getSquareFeed(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("topic/hot")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<BasePagerData<List<TopicBean>>> getHotTopics(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("home/fans")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<Follow>>> getFans(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("search/follows")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<BasePagerData<List<Follow>>> searchFollows(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("account/constellation")
    retrofit2.Call<BaseData<Fortune>> getConstellation(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * Unlike getFollowing and getFans, this home endpoint returns an Observable and sends no
     * url_name header.
     */
    @retrofit2.http.GET("home/specialfollows")
    io.reactivex.Observable<BasePagerData<List<Follow>>> getSpecialFollows(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * FormUrlEncoded requires at least one form field, which here is the single ids field. All ids
     * travel as one string, so the caller decides how several ids are joined. A null ids value is
     * left out of the body.
     */
    @retrofit2.http.POST("collect/updatetop") @retrofit2.http.FormUrlEncoded
    io.reactivex.Observable<BaseData<Object>> updateCollectTop(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.Field("ids") String ids);

    /**
     * The parts are sent exactly as given. Because each element is already a MultipartBody.Part,
     * the Part annotation takes no name, and each part's name and content type come from the list
     * itself. The query map still goes into the URL.
     */
    @retrofit2.http.Multipart@retrofit2.http.POST("account/uploadAvatar")
    retrofit2.Call<BaseData<Avatar>> uploadAvatar(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.Part List<MultipartBody.Part> partList);

    /**
     * The query map goes into the URL and the data map into the form body. A null key or value in
     * data throws IllegalArgumentException when the request is built.
     */
    @retrofit2.http.POST("imreport")@retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseData<Boolean>> reportIm(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.FieldMap Map<String, String> data);

    @retrofit2.http.GET("account/bindPhone")
    retrofit2.Call<BaseData<Object>> bindPhone(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("topic/recommendlist")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<BasePagerData<List<TopicBean>>> getRecommendTopics(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.POST("avatarpendant/canceluserap")@retrofit2.http.FormUrlEncoded
    io.reactivex.Observable<BaseData<Boolean>> cancelUserAvatarPendant(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.Field("id") String id);

    /**
     * reportFlow and createFlow are the only POST endpoints that carry the url_name header.
     */
    @retrofit2.http.POST("flow/report")@retrofit2.http.FormUrlEncoded@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BaseData<Boolean>> reportFlow(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.FieldMap Map<String, String> data);

    @retrofit2.http.GET("collect/collectcount")
    io.reactivex.Observable<BaseData<Integer>> getCollectCount(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * The whole form map becomes the body, and the response decodes into a list of CollectModel
     * rather than a page.
     */
    @retrofit2.http.POST("collect/batchupload")@retrofit2.http.FormUrlEncoded
    io.reactivex.Observable<BaseData<List<CollectModel>>> batchUploadCollect(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.FieldMap Map<String, String> form);

    @retrofit2.http.GET("account/checkPhone")
    retrofit2.Call<BaseData<Object>> checkPhone(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * The whole profile is sent as one string in the profile field, so its format is set entirely
     * by the caller.
     */
    @retrofit2.http.POST("account/updateProfile")@retrofit2.http.FormUrlEncoded
    retrofit2.Call<BaseData<UserInfo>> updateProfile(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.Field("profile") String profile);

    @retrofit2.http.GET("account/profile")
    retrofit2.Call<BaseData<UserInfo>> getProfile(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * batchAddAvatarPendant, batchCancelAvatarPendant, setUserAvatarPendant and
     * cancelUserAvatarPendant each post one id field. A batch of several ids therefore has to be
     * packed into that single string.
     */
    @retrofit2.http.POST("avatarpendant/batchadd")@retrofit2.http.FormUrlEncoded
    io.reactivex.Observable<BaseData<Boolean>> batchAddAvatarPendant(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.Field("id") String id);

    @retrofit2.http.GET("flow/recommenduser")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<UserRecommend>>> getRecommendedUsers(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * The server's reply decodes as a String inside BaseData.
     */
    @retrofit2.http.POST("flow/create")@retrofit2.http.FormUrlEncoded@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BaseData<String>> createFlow(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.FieldMap Map<String, String> data);

    @retrofit2.http.GET("home/recommendlist")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<InfoStreamListItem>>> getRecommendFeed(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.POST("avatarpendant/batchcancel")@retrofit2.http.FormUrlEncoded
    io.reactivex.Observable<BaseData<Boolean>> batchCancelAvatarPendant(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.Field("id") String id);

    /**
     * Unlike batchUploadCollect, this returns a list of StarResponseModel.
     */
    @retrofit2.http.POST("collect/batchadd") @retrofit2.http.FormUrlEncoded
    io.reactivex.Observable<BaseData<List<StarResponseModel>>> batchAddCollect(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.FieldMap Map<String, String> data);

    @retrofit2.http.GET("flow/postdetail")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BaseData<VideoItem>> getPostDetail(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("avatarpendant/albumlist")
    io.reactivex.Observable<BasePagerData<List<PendantListBean>>> getAvatarAlbumList(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("search/post")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<BasePagerData<SearchListModel<InfoStreamListItem>>> searchPosts(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.POST("avatarpendant/setuserap")@retrofit2.http.FormUrlEncoded
    io.reactivex.Observable<BaseData<Boolean>> setUserAvatarPendant(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.Field("id") String id);

    /**
     * The field map takes Object values. Retrofit turns each value into a string through the
     * converter's string conversion, which falls back to toString, so callers must pass values
     * whose string form the server accepts.
     */
    @retrofit2.http.POST("collect/batchcancel")@retrofit2.http.FormUrlEncoded
    io.reactivex.Observable<BaseData<Object>> batchCancelCollect(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.FieldMap Map<String, Object> data);

    /**
     * Despite the home path, this call sends no url_name header. Its result decodes into
     * PostSetTopData.
     */
    @retrofit2.http.GET("home/settop")
    retrofit2.Call<BaseData<PostSetTopData>> setHomeTop(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("collect/resourcecate")
    io.reactivex.Observable<BaseData<List<ResourceCate>>> getResourceCategories(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.POST("collect/updatetype")@retrofit2.http.FormUrlEncoded
    io.reactivex.Observable<BaseData<Object>> updateCollectType(@retrofit2.http.QueryMap Map<String, String> params, @retrofit2.http.Field("ids") String ids);

    @retrofit2.http.GET("flow/resource")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<InfoStreamListItem>>> getResourceFeed(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * likePost and unlikePost are a matching pair: both GET requests with the same header, both
     * returning a Boolean.
     */
    @retrofit2.http.GET("flow/like")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BaseData<Boolean>> likePost(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("search/userhotword")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<TagsData> getHotUserWords(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("account/phoneProfile")
    retrofit2.Call<BaseData<PersonalPage>> getPhoneProfile(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("account/sendVerification")
    retrofit2.Call<BaseData<Object>> sendVerificationCode(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * searchUserFollows maps search/user too, with the same header. Items decode as UserRecommend
     * here and as Follow there.
     */
    @retrofit2.http.GET("search/user")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<BasePagerData<List<UserRecommend>>> searchUsers(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("home/blacklist")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<Follow>>> getBlacklist(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("search/sugg")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<BaseData<SearchListModel<String>>> getSearchSuggestions(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("topic/postlist")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<BasePagerData<List<InfoStreamListItem>>> getTopicPosts(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * A flow endpoint that sends no url_name header and returns an Observable, unlike the
     * Call-based flow endpoints.
     */
    @retrofit2.http.GET("flow/specialfollow")
    io.reactivex.Observable<BaseData<Boolean>> specialFollow(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("home/iminfo")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BaseData<PersonalPageImToken>> getImInfo(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("home/follow")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BasePagerData<List<Follow>>> getFollowing(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * Same request as searchUsers, but each item decodes as Follow.
     */
    @retrofit2.http.GET("search/user")@retrofit2.http.Headers("url_name:feed_stream")
    io.reactivex.Observable<BasePagerData<List<Follow>>> searchUserFollows(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("collect/collectlist")
    io.reactivex.Observable<BaseData<CollectData>> getCollectList(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("flow/removeComment")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BaseData<Boolean>> removeComment(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("flow/unlike")@retrofit2.http.Headers("url_name:feed_stream")
    retrofit2.Call<BaseData<Boolean>> unlikePost(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * A single-segment path with no group prefix. It sends no url_name header and decodes into
     * UpgradeInfo.
     */
    @retrofit2.http.GET("upgrade")
    retrofit2.Call<BaseData<UpgradeInfo>> checkUpgrade(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("account/sendBindVerification")
    retrofit2.Call<BaseData<Object>> sendBindVerificationCode(@retrofit2.http.QueryMap Map<String, String> params);

    @retrofit2.http.GET("account/logout")
    retrofit2.Call<BaseData<Object>> logout(@retrofit2.http.QueryMap Map<String, String> params);

    /**
     * The result type BlacklistResp comes from a different package than the other response models.
     */
    @retrofit2.http.GET("account/checkBlacklist")
    retrofit2.Call<BaseData<BlacklistResp>> checkBlacklist(@retrofit2.http.QueryMap Map<String, String> params);
}
