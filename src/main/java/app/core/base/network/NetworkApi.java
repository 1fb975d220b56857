/*
 * Builds and sends the app's HTTP requests through two Retrofit clients, one per API interface,
 * and hands results back either by enqueuing a Retrofit Call with the caller's Callback or by
 * returning an RxJava Observable. Most methods start from AppInfo2.buildSignedParams, add their
 * own fields, call build, and pass the map to one interface method. Requests with larger content,
 * such as posts, comments, reports and collections, put that content in a second map next to the
 * signed map. The two feed methods getSquareLatest and getFollowPosts instead create a
 * ParamsBuilder with explicit sign keys and share one cached timestamp, SQUARE_UPDATE_TIME, which
 * decides their "first" flag. A single instance is shared through InstanceHolder.
 */
package app.core.base.network;

import android.text.TextUtils;

import app.settings.keys.CacheManager;
import app.settings.keys.SettingKey;
import app.common.AppInfo2;
import app.common.AppUtils;
import app.common.DateUtils;
import app.common.Logger;
import app.request.CommonParams;
import app.request.LoginParamFiller;
import app.request.ParamsBuilder;
import app.network.api.ApiClientFactory;
import app.network.api.ApiService;
import app.network.api.InfoStreamApi;
import im.priredor.topnews.activities.common.UserPreference;
import im.priredor.topnews.repository.def.AppConfigResp;
import im.priredor.topnews.repository.def.BaseData;
import im.priredor.topnews.repository.def.BasePagerData;
import im.priredor.topnews.repository.def.PostSetTopData;
import im.priredor.topnews.repository.def.TagsData;
import im.priredor.topnews.repository.def.ad.Fortune;
import im.priredor.topnews.repository.def.ad.MeExtraItem;
import im.priredor.topnews.repository.def.infostream.CommentListItem;
import im.priredor.topnews.repository.def.infostream.CreateCommentResponseItem;
import im.priredor.topnews.repository.def.infostream.Follow;
import im.priredor.topnews.repository.def.infostream.ImageItem;
import im.priredor.topnews.repository.def.infostream.InfoStreamListItem;
import im.priredor.topnews.repository.def.infostream.PersonalPage;
import im.priredor.topnews.repository.def.infostream.PersonalPageImToken;
import im.priredor.topnews.repository.def.infostream.PostRequestItem;
import im.priredor.topnews.repository.def.infostream.ReplyItem;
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
import im.priredor.topnews.repository.def.search.FollowResponseModel;
import im.priredor.topnews.repository.def.search.SearchListModel;
import im.priredor.topnews.repository.def.star.ChangeCollectTypeRequestModel;
import im.priredor.topnews.repository.def.star.CollectData;
import im.priredor.topnews.repository.def.star.CollectModel;
import im.priredor.topnews.repository.def.star.ResourceCate;
import im.priredor.topnews.repository.def.star.StarResponseModel;
import im.priredor.topnews.repository.def.star.UnstarRequestModel;
import im.priredor.topnews.repository.def.topic.TopicBean;
import im.priredor.topnews.repository.def.topic.TopicListBean;
import im.priredor.topnews.upgrade.responses.UpgradeInfo;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class NetworkApi {

    /**
     * Built by ApiClientFactory with argument 1. Its ApiService proxy, userApi, serves most
     * methods here, both the Callback ones and several Observable ones.
     */
    public final retrofit2.Retrofit mainRetrofit;
    public final ApiService userApi;

    /**
     * Built by ApiClientFactory with argument 2. Its InfoStreamApi proxy, infoApi, serves
     * comments, replies, follow state, the "me" extras and post detail, and every method that uses
     * it returns an Observable.
     */
    public final retrofit2.Retrofit infoRetrofit;
    public final InfoStreamApi infoApi;


    /**
     * Callers should use this accessor, because the constructor is private and the holder creates
     * the instance.
     */
    public static NetworkApi getInstance() {
        return InstanceHolder.get();
    }

    /**
     * The instance is created when the JVM initializes this holder class, which it does once, so
     * threads that race on the first getInstance still receive the same object.
     */
    public static final class InstanceHolder {
        public static final NetworkApi instance = new NetworkApi();

        public static NetworkApi get() {
            return instance;
        }
    }

    /**
     * Each client comes from its own ApiClientFactory, and each proxy is created only after its
     * Retrofit object has been built, so both final fields are set before the instance is
     * published.
     */
    private NetworkApi() {
        mainRetrofit = new ApiClientFactory().buildRetrofit(new retrofit2.Retrofit.Builder(), 1);
        userApi = mainRetrofit.create(ApiService.class);

        infoRetrofit = new ApiClientFactory().buildRetrofit(new retrofit2.Retrofit.Builder(), 2);
        infoApi = infoRetrofit.create(InfoStreamApi.class);
    }

    /**
     * 登录
     */
    public void login(String account, String code, String phone,
                      final retrofit2.Callback<BaseData<LoginInfo>> responseData) {
        // The signed base map comes first, and the login fields are added on top of it before
        // build turns everything into the query map.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("code", code);
        builder.addParam("account", account);
        // TextUtils.isEmpty is true for both null and "", so "phonenum" is sent only when a real
        // number is given; a login without a phone carries just code and account.
        if (!TextUtils.isEmpty(phone)) {
            builder.addParam("phonenum", phone);
        }
        Map<String, String> paramMap = builder.build();

        userApi.authAccount(paramMap).enqueue(responseData);
    }


    /**
     * 绑定手机号发送验证码
     *
     * @param phone        手机号码
     * @param responseData 回调
     */
    public void bindPhone(String phone, final retrofit2.Callback<BaseData<Object>> responseData) {
        // Token and uid are read from UserPreference when the call is made. A call made before
        // login therefore sends whatever values the preference holds at that moment.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("phone", phone);
        builder.addParam("token", UserPreference.INSTANCE.getAccessToken());
        builder.addParam("uid", UserPreference.INSTANCE.getUserId());
        Map<String, String> paramMap = builder.build();

        userApi.sendBindVerificationCode(paramMap).enqueue(responseData);
    }


    /**
     * 绑定第三方账号
     *
     * @param phone        手机号码
     * @param responseData 回调
     */
    public void bindThirdParty(String phone, String code, String bindMethod, String uuid,
                               final retrofit2.Callback<BaseData<Object>> responseData) {
        // The caller's uuid is sent as "phone_uid" and bindMethod as "type", next to the same
        // phone, token and uid fields that bindPhone sends.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("phone", phone);
        builder.addParam("token", UserPreference.INSTANCE.getAccessToken());
        builder.addParam("uid", UserPreference.INSTANCE.getUserId());
        builder.addParam("code", code);
        builder.addParam("phone_uid", uuid);
        builder.addParam("type", bindMethod);
        Map<String, String> paramMap = builder.build();

        userApi.bindPhone(paramMap).enqueue(responseData);
    }


    /**
     * 验证验证码
     *
     * @param phone        手机号码
     * @param code         验证码
     * @param responseData 回调
     */
    public void verifyPhoneCode(String phone, String code, final retrofit2.Callback<BaseData<Object>> responseData) {
        // Sends phone, token, uid and code. Only the endpoint differs from the first part of
        // bindThirdParty.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("phone", phone);
        builder.addParam("token", UserPreference.INSTANCE.getAccessToken());
        builder.addParam("uid", UserPreference.INSTANCE.getUserId());
        builder.addParam("code", code);

        Map<String, String> paramMap = builder.build();

        userApi.checkPhone(paramMap).enqueue(responseData);
    }


    /**
     * 获取当前user广场最新数据
     */
    public void getSquareLatest(int offset, int limit, final retrofit2.Callback<BasePagerData<List<InfoStreamListItem>>> responseData) {
        // One clock reading is used both as the request's timestamp and as the value cached for
        // the next call, so the two always match.
        long currentTime = System.currentTimeMillis();
        // The cached value must parse as a long, or Long.parseLong throws before any request is
        // built. A stored 0 is treated as "never requested".
        long lastUpdateTime = Long.parseLong(CacheManager.getInstance().get(SettingKey.SQUARE_UPDATE_TIME));
        boolean isSameDay = DateUtils.isSameDay(lastUpdateTime);
        // 当天首次请求时 first 为 "1"
        String first = isSameDay && lastUpdateTime != 0L ? "0" : "1";

        // The new time is stored before the request is enqueued, so a request that later fails
        // still counts as today's first call and the next call sends "0".
        CacheManager.getInstance().set(SettingKey.SQUARE_UPDATE_TIME, String.valueOf(currentTime));
        // The builder is created directly instead of through AppInfo2.buildSignedParams, so common
        // parameters, timestamp and token parameters each have to be added by hand below.
        ParamsBuilder builder = new ParamsBuilder();
        // !!! 不能用AppInfo2，要用info stream
        builder.setSignKeys("SIGN_KEY_PLACEHOLDER", "ODhdSDK1LTM3SPI4DDUnPBH5CoL9GoY7ZnD6RTG6HMn=");
        builder.addParams(CommonParams.buildCommonParams());

        // Token parameters are added after the timestamp. The request-specific fields come last,
        // once the base fields are in place.
        builder.addParam("timestamp", currentTime + "");
        LoginParamFiller.addTokenParams(builder);

        builder.addParam("first", first);
        // offset and limit are turned into decimal strings by concatenation, for example offset 20
        // and limit 10 become "20" and "10".
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");

        Map<String, String> paramMap = builder.build();

        userApi.getFollowFeed(paramMap).enqueue(responseData);
    }

    /**
     * 获取当前user用户关注列表
     */
    public void getFollowPosts(String direct, int limit,
                               String queryTimestamp,
                               final retrofit2.Callback<BasePagerData<List<InfoStreamListItem>>> responseData) {
        // This method reads and writes the same SQUARE_UPDATE_TIME key as getSquareLatest. A
        // getSquareLatest call earlier the same day makes this request send first "0", and the
        // other way round.
        long currentTime = System.currentTimeMillis();
        long lastUpdateTime = Long.parseLong(CacheManager.getInstance().get(SettingKey.SQUARE_UPDATE_TIME));
        boolean isSameDay = DateUtils.isSameDay(lastUpdateTime);
        // 当天首次请求时 first 为 "1"
        String first = isSameDay && lastUpdateTime != 0L ? "0" : "1";

        CacheManager.getInstance().set(SettingKey.SQUARE_UPDATE_TIME, String.valueOf(currentTime));
        // Signing, common parameters, timestamp and token are assembled in the same order as in
        // getSquareLatest. Only the paging fields differ.
        ParamsBuilder builder = new ParamsBuilder();

        builder.setSignKeys("SIGN_KEY_PLACEHOLDER", "ODhdSDK1LTM3SPI4DDUnPBH5CoL9GoY7ZnD6RTG6HMn=");
        builder.addParams(CommonParams.buildCommonParams());
        builder.addParam("timestamp", currentTime + "");
        LoginParamFiller.addTokenParams(builder);

        builder.addParam("first", first);
        builder.addParam("direct", direct);
        builder.addParam("limit", String.valueOf(limit));
        // direct and queryTimestamp are passed through unchanged. Paging here is driven by a
        // timestamp cursor instead of an offset.
        builder.addParam("query_timestamp", queryTimestamp);


        Map<String, String> paramMap = builder.build();

        userApi.getRecommendFeed(paramMap).enqueue(responseData);
    }


    /**
     * 发送验证码
     *
     * @param phone        手机号码
     * @param responseData 回调
     */
    public void sendSmsCode(String phone, final retrofit2.Callback<BaseData<Object>> responseData) {
        // Only the phone is added to the signed map. Unlike bindPhone, no token or uid is added,
        // so this works without a logged-in user.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("phone", phone);

        Map<String, String> paramMap = builder.build();

        userApi.sendVerificationCode(paramMap).enqueue(responseData);
    }

    /**
     * 获取订阅的用户的新的未读post
     */
    public void getUpdatePostUser(final retrofit2.Callback<BaseData<UpdatePostUser>> responseData) {
        // No extra fields are added, so the request carries only what buildSignedParams supplies.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        Map<String, String> paramMap = builder.build();

        userApi.getNewFollowUpdates(paramMap).enqueue(responseData);
    }


    /**
     * 推荐用户列表
     */
    public void getRecommendUsers(int limit, final retrofit2.Callback<BasePagerData<List<UserRecommend>>> responseData) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        // limit is the only paging field. There is no offset, so each call asks for one batch of
        // recommended users.
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();

        userApi.getRecommendedUsers(paramMap).enqueue(responseData);
    }


    /**
     * 设置用户主页别名
     */
    public void updateAlias(String authorId, String aliasName, final retrofit2.Callback<BaseData<Boolean>> responseData) {
        // Both the current user's uid and token and the target author_id go into the same signed
        // map, along with the new alias.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("uid", UserPreference.INSTANCE.getUserId());
        builder.addParam("token", UserPreference.INSTANCE.getAccessToken());
        builder.addParam("author_id", authorId);
        builder.addParam("alias_name", aliasName);
        Map<String, String> paramMap = builder.build();

        userApi.setHomeAlias(paramMap).enqueue(responseData);
    }


    /**
     * 设置或取消主页帖子置顶
     */
    public void setPostTop(String authorId, String postId, boolean isTop, final retrofit2.Callback<BaseData<PostSetTopData>> responseData) {
        // The boolean becomes the string the request expects: true gives "add", false gives
        // "cancel".
        String topType = isTop ? "add" : "cancel";
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("uid", UserPreference.INSTANCE.getUserId());
        builder.addParam("token", UserPreference.INSTANCE.getAccessToken());
        builder.addParam("author_id", authorId);
        builder.addParam("post_id", postId);
        builder.addParam("type", topType);
        Map<String, String> paramMap = builder.build();

        userApi.setHomeTop(paramMap).enqueue(responseData);
    }

    /**
     * This method takes offset before limit and sends both as strings. getComments and getReplies
     * take limit before offset, so check the argument order when calling them.
     */
    public void getAuthorPosts(String authorId, int offset, int limit, final retrofit2.Callback<BasePagerData<List<InfoStreamListItem>>> responseData) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("author_id", authorId);
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();

        userApi.getHomePosts(paramMap).enqueue(responseData);
    }


    /**
     * Same fields and paging as getAuthorPosts: author_id, offset and limit. Only the ApiService
     * method differs.
     */
    public void getHotPosts(String authorId, int offset, int limit, final retrofit2.Callback<BasePagerData<List<InfoStreamListItem>>> responseData) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("author_id", authorId);
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();

        userApi.getLikeList(paramMap).enqueue(responseData);
    }


    /**
     * Same fields as getAuthorPosts. The request goes to getSquareFeed.
     */
    public void getTopPosts(String authorId, int offset, int limit, final retrofit2.Callback<BasePagerData<List<InfoStreamListItem>>> responseData) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("author_id", authorId);
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();

        userApi.getSquareFeed(paramMap).enqueue(responseData);
    }


    /**
     * author_id selects whose following list is paged. The same key is used by getFansPage and
     * getAuthorFollows.
     */
    public void getFollowing(String authorId, int offset, int limit, final retrofit2.Callback<BasePagerData<List<Follow>>> responseData) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("author_id", authorId);
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();

        userApi.getFollowing(paramMap).enqueue(responseData);
    }


    public void getVideo(String id, final retrofit2.Callback<BaseData<VideoItem>> responseData) {
        // Sends the item id and returns its detail through the Callback.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("id", id);
        Map<String, String> paramMap = builder.build();

        userApi.getPostDetail(paramMap).enqueue(responseData);
    }

    /**
     * The Observable comes straight from infoApi. Nothing is sent until the caller subscribes, and
     * each subscription sends the request again.
     */
    public io.reactivex.Observable<BaseData<MeExtraItem>> getMeExtra() {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        Map<String, String> paramMap = builder.build();

        return infoApi.getMeExtra(paramMap);
    }


    /**
     * The parameter order is limit, offset, but the builder adds offset first. The order of map
     * insertion has no bearing on the values sent.
     */
    public io.reactivex.Observable<BasePagerData<List<CommentListItem>>> getComments(String id, String videoType, String order, int limit, int offset) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("id", id);
        builder.addParam("sort", order);
        builder.addParam("type", videoType);
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();

        return infoApi.getComments(paramMap);
    }

    public io.reactivex.Observable<BaseData<CommentListItem>> getCommentDetail(String id) {
        // Sends one comment id and returns that comment through an Observable.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("id", id);
        Map<String, String> paramMap = builder.build();

        return infoApi.getCommentDetail(paramMap);
    }

    public void updateLike(String videoId, String videoType,
                           final retrofit2.Callback<BaseData<Boolean>> responseData) {
        // Sends the video id and type only; no like direction is included.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("id", videoId);
        builder.addParam("type", videoType);
        Map<String, String> paramMap = builder.build();

        userApi.removeComment(paramMap).enqueue(responseData);
    }


    public void setPostLike(String videoId, String videoType, String postId,
                            String likeType, final retrofit2.Callback<BaseData<Boolean>> responseData) {
        // Extends the fields of updateLike with "user_type" from likeType and the owning
        // "post_id".
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("id", videoId);
        builder.addParam("type", videoType);
        builder.addParam("user_type", likeType);
        builder.addParam("post_id", postId);
        Map<String, String> paramMap = builder.build();

        userApi.removeComment(paramMap).enqueue(responseData);
    }

    /**
     * 搜索建议
     */
    public io.reactivex.Observable<BaseData<SearchListModel<String>>> searchKeywords(String keyword, String type) {
        // The map is built inline inside the call, so searchKeywords returns the Observable
        // without keeping a local copy.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("keyword", keyword);
        builder.addParam("type", type);

        return userApi.getSearchSuggestions(builder.build());
    }

    public void likePost(String postId, String videoType,
                               String authorId, final retrofit2.Callback<BaseData<Boolean>> responseData) {
        // postId is sent as "id", with the content type and the author's id.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("id", postId);
        builder.addParam("type", videoType);
        builder.addParam("author_id", authorId);
        Map<String, String> paramMap = builder.build();

        userApi.likePost(paramMap).enqueue(responseData);
    }

    public io.reactivex.Observable<BaseData<FollowResponseModel>> getFollowStatus(String followUid) {
        // getFollowStatus and getFollowCount send the same "follow_uid" field, and only the
        // infoApi method differs. getFollowState uses "author_id" instead.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("follow_uid", followUid);
        return infoApi.getFollowStatus(builder.build());
    }

    public io.reactivex.Observable<BaseData<FollowResponseModel>> getFollowCount(String followUid) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("follow_uid", followUid);
        return infoApi.getFollowCount(builder.build());
    }

    public io.reactivex.Observable<BaseData<FollowResponseModel>> getFollowState(String authorId) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("author_id", authorId);
        Map<String, String> paramMap = builder.build();
        return infoApi.getFollowState(paramMap);
    }


    public io.reactivex.Observable<BaseData<FollowResponseModel>> setFollow(String authorId, String isFollow) {
        // isFollow is sent as the raw "action" string, so the caller must supply the value the
        // server expects. No boolean conversion is done here.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("author_id", authorId);
        builder.addParam("action", isFollow);
        Map<String, String> paramMap = builder.build();
        return infoApi.setFollow(paramMap);
    }


    public void unlikePost(String postId, String parentId, final retrofit2.Callback<BaseData<Boolean>> responseData) {
        // The second argument, named parentId, is sent as "type".
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("id", postId);
        builder.addParam("type", parentId);
        Map<String, String> paramMap = builder.build();

        userApi.unlikePost(paramMap).enqueue(responseData);
    }

    /**
     * 评论
     */
    public io.reactivex.Observable<BaseData<CreateCommentResponseItem>> createComment(PostRequestItem post) {
        // The body map holds the comment content. The signed parameters are built separately at
        // the end and passed as the first argument.
        Map<String, String> map = new HashMap<>();
        // A reply to a post sends no "id", and every other reply type sends the target id.
        // getReplyItem must not return null, because it is dereferenced for both checks.
        if (!ReplyItem.Type.POST.equals(post.getReplyItem().getType())) {
            map.put("id", post.getReplyItem().getId());
        }
        // "type" is always sent, so the server can tell a post reply from other reply kinds.
        map.put("type", post.getReplyItem().getType());

        if (!TextUtils.isEmpty(post.getContent())) {
            map.put("content", post.getContent());
        }

        // Size, thumb and type fields are sent only together with images. Each is added only when
        // non-empty, so partial image metadata is allowed.
        if (!TextUtils.isEmpty(post.getImgs())) {
            map.put("imgs", post.getImgs());

            if (!TextUtils.isEmpty(post.getImgsizes())) {
                map.put("imgsizes", post.getImgsizes());
            }

            if (!TextUtils.isEmpty(post.getFilesizes())) {
                map.put("filesizes", post.getFilesizes());
            }

            if (!TextUtils.isEmpty(post.getThumb())) {
                map.put("thumbs", post.getThumb());
            }

            if (!TextUtils.isEmpty(post.getImgtypes())) {
                map.put("imgtypes", post.getImgtypes());
            }
        }

        // A voice clip always carries duration and voicesize, turned into strings with
        // String.valueOf.
        if (!TextUtils.isEmpty(post.getVoice())) {
            map.put("voice", post.getVoice());
            map.put("duration", String.valueOf(post.getDuration()));
            map.put("voicesize", String.valueOf(post.getVoicesize()));
        }

        // A video always carries video_duration and video_thumb. videosize and video_filesize are
        // added only when present.
        if (!TextUtils.isEmpty(post.getVideo())) {
            map.put("video", post.getVideo());

            if (!TextUtils.isEmpty(post.getVideoSize())) {
                map.put("videosize", post.getVideoSize());
            }

            if (!TextUtils.isEmpty(post.getVideo_filesize())) {
                map.put("video_filesize", post.getVideo_filesize());
            }

            map.put("video_duration", String.valueOf(post.getVideo_duration()));
            map.put("video_thumb", String.valueOf(post.getVideo_thumb()));
        }

        // author_id is optional here. publishPost has no counterpart field.
        if (!TextUtils.isEmpty(post.getAuthor_id())) {
            map.put("author_id", String.valueOf(post.getAuthor_id()));
        }

        // Mentioned users and topics are serialized to JSON strings with AppInfo2.toJson. Both are
        // sent only when the list is non-empty.
        if (!AppUtils.isListEmpty(post.getAtUsers())) {
            map.put("at", AppInfo2.toJson(post.getAtUsers()));
        }

        if (!AppUtils.isListEmpty(post.getTopic())) {
            map.put("topic", AppInfo2.toJson(post.getTopic()));
        }

        // The signed map is built last and has no request-specific fields, because all content
        // travels in the body map.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        Map<String, String> paramMap = builder.build();

        return infoApi.createComment(paramMap, map);
    }

    /**
     * 发帖
     */
    public void publishPost(PostRequestItem post, final retrofit2.Callback<BaseData<String>> responseData) {
        // The body map follows the same rules as createComment for content, images, voice, video
        // and mentions, but has no reply target or author_id.
        Map<String, String> map = new HashMap<>();

        if (!TextUtils.isEmpty(post.getContent())) {
            map.put("content", post.getContent());
        }

        if (!TextUtils.isEmpty(post.getImgs())) {
            map.put("imgs", post.getImgs());

            if (!TextUtils.isEmpty(post.getImgsizes())) {
                map.put("imgsizes", post.getImgsizes());
            }

            if (!TextUtils.isEmpty(post.getFilesizes())) {
                map.put("filesizes", post.getFilesizes());
            }

            if (!TextUtils.isEmpty(post.getThumb())) {
                map.put("thumbs", post.getThumb());
            }

            if (!TextUtils.isEmpty(post.getImgtypes())) {
                map.put("imgtypes", post.getImgtypes());
            }
        }

        if (!TextUtils.isEmpty(post.getVoice())) {
            map.put("voice", post.getVoice());
            map.put("duration", String.valueOf(post.getDuration()));
            map.put("voicesize", String.valueOf(post.getVoicesize()));
        }

        if (!TextUtils.isEmpty(post.getVideo())) {
            map.put("video", post.getVideo());

            if (!TextUtils.isEmpty(post.getVideoSize())) {
                map.put("videosize", post.getVideoSize());
            }

            if (!TextUtils.isEmpty(post.getVideo_filesize())) {
                map.put("video_filesize", post.getVideo_filesize());
            }

            map.put("video_duration", String.valueOf(post.getVideo_duration()));
            map.put("video_thumb", String.valueOf(post.getVideo_thumb()));
        }

        if (!AppUtils.isListEmpty(post.getAtUsers())) {
            map.put("at", AppInfo2.toJson(post.getAtUsers()));
        }

        if (!AppUtils.isListEmpty(post.getTopic())) {
            map.put("topic", AppInfo2.toJson(post.getTopic()));
            // topic_id comes from the first topic only. For example, topics with tags 7 and 9 give
            // topic_id "7", while "topic" still carries both as JSON.
            map.put("topic_id", String.valueOf(post.getTopic().get(0).getTag()));
        }

        ParamsBuilder builder = AppInfo2.buildSignedParams();
        Map<String, String> paramMap = builder.build();

        userApi.createFlow(paramMap, map).enqueue(responseData);
    }

    /**
     * 举报
     */
    public void reportTarget(String postId, String videoType,
                             int reportType, final retrofit2.Callback<BaseData<Boolean>> respond) {
        // The report fields go in the body map, and reportType is sent as its decimal string.
        Map<String, String> map = new HashMap<>();
        map.put("id", postId);
        map.put("type", videoType);
        map.put("report_type", String.valueOf(reportType));

        ParamsBuilder builder = AppInfo2.buildSignedParams();
        Map<String, String> paramMap = builder.build();

        userApi.reportFlow(paramMap, map).enqueue(respond);
    }


    /**
     * 获取个人主页基本信息
     */
    public void getPersonalPage(String authorId, final retrofit2.Callback<BaseData<PersonalPage>> respond) {
        // Sends the author id and returns the profile header data through the Callback.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("author_id", authorId);
        Map<String, String> paramMap = builder.build();

        userApi.getHomeProfile(paramMap).enqueue(respond);
    }

    /**
     * 获取个人主页基本信息（phone）
     */
    public void getPhonePersonalPage(String phone, final retrofit2.Callback<BaseData<PersonalPage>> respond) {
        // The profile is looked up by phone number, so the current uid and token are added to
        // identify who asks.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("phone", phone);
        builder.addParam("token", UserPreference.INSTANCE.getAccessToken());
        builder.addParam("uid", UserPreference.INSTANCE.getUserId());
        Map<String, String> paramMap = builder.build();

        userApi.getPhoneProfile(paramMap).enqueue(respond);
    }

    /**
     * im_token
     */
    public void getImToken(String authorId, final retrofit2.Callback<BaseData<PersonalPageImToken>> respond) {
        // Only author_id is added. The response type carries the IM token for that author's page.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("author_id", authorId);
        Map<String, String> paramMap = builder.build();

        userApi.getImInfo(paramMap).enqueue(respond);
    }

    /**
     * Note the limit, offset parameter order, which matches getComments. The reply sort order
     * comes from sort.
     */
    public io.reactivex.Observable<BasePagerData<List<CommentListItem>>> getReplies(String id, String type, String sort, int limit, int offset) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("id", id);
        builder.addParam("type", type);
        builder.addParam("sort", sort);
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();

        return infoApi.getReplies(paramMap);
    }

    /**
     * followId is sent under "author_id", the same key getFollowing uses.
     */
    public void getFansPage(String followId, int offset, int limit, final retrofit2.Callback<BasePagerData<List<Follow>>> respond) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("author_id", followId);
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();

        userApi.getFans(paramMap).enqueue(respond);
    }

    public io.reactivex.Observable<BasePagerData<List<Follow>>> getAuthorFollows(String followId, int offset, int limit) {
        // Same fields as getFansPage, but returned as an Observable from getSpecialFollows.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("author_id", followId);
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();
        return userApi.getSpecialFollows(paramMap);
    }

    public io.reactivex.Observable<BaseData<TopicListBean>> getTopics(int offset, int limit) {
        // Topic square paging uses offset and limit sent as strings.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");

        Map<String, String> paramMap = builder.build();

        return userApi.getTopicSquare(paramMap);
    }

    /**
     * 接口：修改用户头像
     */
    public void uploadAvatar(File avatar, final retrofit2.Callback<BaseData<Avatar>> respond) {
        // The signed parameters go separately, and the file travels as multipart parts.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        Map<String, String> paramMap = builder.build();

        // The multipart type is FORM, and parts() hands only the list of parts to the API method,
        // not the whole body.
        MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // The form field is always "file" and the media type is always image/png, whatever the
        // file's real format. The file's own name is kept as the filename.
        mb.addFormDataPart("file", avatar.getName(),
                RequestBody.create(MediaType.parse("image/png"), avatar));

        userApi.uploadAvatar(paramMap, mb.build().parts()).enqueue(respond);
    }

    /**
     * 接口：更新用户信息
     */
    public void updateUserField(String field, String value, final retrofit2.Callback<BaseData<UserInfo>> respond) {
        // The field name goes into the signed map, and the new value is passed as a separate
        // argument.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("field", field);
        Map<String, String> paramMap = builder.build();

        userApi.updateProfile(paramMap, value).enqueue(respond);
    }

    // 两个参数未参与请求
    public void getUserInfo(String key, String value, final retrofit2.Callback<BaseData<UserInfo>> respond) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        Map<String, String> paramMap = builder.build();

        userApi.getProfile(paramMap).enqueue(respond);
    }

    // 两个参数未参与请求
    public void logout(String key, String value, final retrofit2.Callback<BaseData<Object>> respond) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        Map<String, String> paramMap = builder.build();

        userApi.logout(paramMap).enqueue(respond);
    }

    public io.reactivex.Observable<BasePagerData<List<TopicBean>>> getHotTopicsPage(int offset, int limit) {
        // getHotTopicsPage and getHotTopics send the same offset and limit fields. Only the
        // endpoint differs.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();

        return userApi.getRecommendTopics(paramMap);
    }

    public io.reactivex.Observable<BasePagerData<List<TopicBean>>> getHotTopics(int offset, int limit) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();

        return userApi.getHotTopics(paramMap);
    }

    /**
     * 获取话题详情
     */
    public io.reactivex.Observable<BaseData<TopicBean>> getTopicDetail(String id) {
        // Sends one topic id and returns its detail.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("id", "" + id);

        Map<String, String> paramMap = builder.build();

        return userApi.getTopicDetail(paramMap);
    }

    /**
     * 获取话题动态
     */
    public io.reactivex.Observable<BasePagerData<List<InfoStreamListItem>>> getTopicPosts(int position, int limit, String before, String topicId) {
        // The before argument is sent as "type", and position becomes "offset".
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("type", before);
        builder.addParam("offset", position + "");
        builder.addParam("limit", limit + "");
        builder.addParam("topic_id", topicId + "");

        Map<String, String> paramMap = builder.build();

        return userApi.getTopicPosts(paramMap);
    }


    /**
     * 获取消息列表
     */
    public void getMessages(int limit, int offset, String type,
                            final retrofit2.Callback<BasePagerData<List<Message>>> respond) {
        // type selects the message category. getVisitorMessages fixes it to "visitor" for its own
        // endpoint.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("limit", limit + "");
        builder.addParam("offset", offset + "");
        builder.addParam("type", type);
        Map<String, String> paramMap = builder.build();

        userApi.getHomeMessages(paramMap).enqueue(respond);
    }

    /**
     * 获取消息未读数目
     */
    public void getMessageCount(final retrofit2.Callback<BaseData<MessageNum>> respond) {
        // No extra fields. The unread counts come back through the Callback.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        Map<String, String> paramMap = builder.build();

        userApi.getMessageCount(paramMap).enqueue(respond);
    }

    public io.reactivex.Observable<BaseData<Boolean>> getUnreadStatus() {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        Map<String, String> paramMap = builder.build();

        return userApi.cancelUserAvatarPendant(paramMap, "");
    }

    public io.reactivex.Observable<BasePagerData<List<ImageItem>>> searchImages(String keyword, int offset, int limit) {
        // Keyword search is paged with offset and limit, both converted with String.valueOf.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("keyword", keyword);
        builder.addParam("offset", String.valueOf(offset));
        builder.addParam("limit", String.valueOf(limit));
        return userApi.searchEmoji(builder.build());
    }

    public io.reactivex.Observable<BasePagerData<SearchListModel<ImageItem>>> searchImagePage(int offset, int limit) {
        // Same paging as searchImages, without a keyword.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("offset", String.valueOf(offset));
        builder.addParam("limit", String.valueOf(limit));
        return userApi.getHotEmojiSearch(builder.build());
    }

    public io.reactivex.Observable<TagsData> getHotTags() {
        // getHotTags, getTags and getRecommendTags each send only the signed base parameters. Only
        // the ApiService method differs.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        return userApi.getHotEmojiWords(builder.build());
    }

    public io.reactivex.Observable<TagsData> getTags() {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        return userApi.getHotUserWords(builder.build());
    }

    public io.reactivex.Observable<TagsData> getRecommendTags() {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        return userApi.getHotPostWords(builder.build());
    }

    /**
     * 搜索用户
     *
     * @param keyword 搜索词
     * @param offset  偏移量
     * @param size    单次查询数量
     */
    public io.reactivex.Observable<BasePagerData<List<UserRecommend>>> searchUsers(String keyword, int offset, int size) {
        // size is sent as "limit". The same mapping holds in searchFollows, searchFollowers and
        // searchPosts.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("keyword", keyword);
        builder.addParam("offset", String.valueOf(offset));
        builder.addParam("limit", String.valueOf(size));

        return userApi.searchUsers(builder.build());
    }

    /**
     * @param keyword 搜索词
     * @param offset  偏移量
     * @param size    单次查询数量
     */
    public io.reactivex.Observable<BasePagerData<List<Follow>>> searchFollows(String keyword, int offset, int size) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("keyword", keyword);
        builder.addParam("offset", String.valueOf(offset));
        builder.addParam("limit", String.valueOf(size));

        return userApi.searchFollows(builder.build());
    }


    public io.reactivex.Observable<BasePagerData<List<Follow>>> searchFollowers(String keyword, int offset, int size) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("keyword", keyword);
        builder.addParam("offset", String.valueOf(offset));
        builder.addParam("limit", String.valueOf(size));

        return userApi.searchUserFollows(builder.build());
    }

    /**
     * 搜索流数据
     *
     * @param keyword 搜索词
     * @param offset  偏移量
     * @param size    单次查询数量
     */
    public io.reactivex.Observable<BasePagerData<SearchListModel<InfoStreamListItem>>> searchPosts(String keyword, int offset, int size) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("keyword", keyword);
        builder.addParam("offset", String.valueOf(offset));
        builder.addParam("limit", String.valueOf(size));

        return userApi.searchPosts(builder.build());
    }

    /**
     * 检查升级
     */
    public void checkUpgrade(Map<String, String> params, final retrofit2.Callback<BaseData<UpgradeInfo>> respond) {
        // The caller's map is sent unchanged. Nothing is signed or added here, so the caller must
        // supply every field the upgrade check needs.
        userApi.checkUpgrade(params).enqueue(respond);
    }

    public io.reactivex.Observable<BaseData<AppConfigResp>> getAppConfig() {
        // Returns the app configuration as an Observable. No extra fields are sent.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        return userApi.getAppConfig(builder.build());
    }

    public void getRecommendPosts(String direct, int limit,
                                  String queryTimestamp,
                                  final retrofit2.Callback<BasePagerData<List<InfoStreamListItem>>> responseData) {

        // Same cursor fields as getFollowPosts, but through buildSignedParams and with no "first"
        // flag.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("direct", direct);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("query_timestamp", queryTimestamp);
        Map<String, String> paramMap = builder.build();

        userApi.getDiscoverFeed(paramMap).enqueue(responseData);

        // The time is stored right after enqueue, which returns at once, so it records when the
        // request was sent. It does not wait for the response, and a failed request still updates
        // it.
        CacheManager.getInstance().set(SettingKey.FL_RECOMMEND_UPDATE_TIME, String.valueOf(System.currentTimeMillis()));
    }


    public void getNewestPosts(String direct, int limit,
                               String queryTimestamp,
                               final retrofit2.Callback<BasePagerData<List<InfoStreamListItem>>> responseData) {

        // Same fields as getRecommendPosts, but the request goes to getResourceFeed, and no time
        // is cached.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("direct", direct);
        builder.addParam("limit", String.valueOf(limit));
        builder.addParam("query_timestamp", queryTimestamp);
        Map<String, String> paramMap = builder.build();

        userApi.getResourceFeed(paramMap).enqueue(responseData);
    }

    public void getUserAccountInfo(final retrofit2.Callback<BaseData<g.v.account.blacklist.BlacklistResp>> respond) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        // Only the current user's uid is added. The response type carries the blacklist state.
        builder.addParam("uid", UserPreference.INSTANCE.getUserId());
        Map<String, String> paramMap = builder.build();

        userApi.checkBlacklist(paramMap).enqueue(respond);
    }


    public void getVisitorMessages(int limit, int offset,
                                   final retrofit2.Callback<BasePagerData<List<VisitorMessage>>> respond) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("limit", limit + "");
        builder.addParam("offset", offset + "");
        // The type is fixed to "visitor", so callers only choose limit and offset.
        builder.addParam("type", "visitor");
        Map<String, String> paramMap = builder.build();

        userApi.getVisitorMessages(paramMap).enqueue(respond);
    }

    public void getFollowsByUid(String uid, final retrofit2.Callback<BasePagerData<List<Follow>>> respond) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        // The uid comes from the caller, not from UserPreference, so any user's list can be asked
        // for.
        builder.addParam("uid", uid);
        Map<String, String> paramMap = builder.build();

        userApi.getBlacklist(paramMap).enqueue(respond);
    }

    public io.reactivex.Observable<BaseData<List<CollectModel>>> importCollects(String collectType, String origin,
                                                                String collectData) {
        // The three collect fields go in the body map. The map is also logged as JSON through
        // Logger.logWarn before sending.
        Map<String, String> map = new HashMap<>();
        map.put("collect_type", collectType);
        map.put("origin", origin);
        map.put("collect_data", collectData);
        Logger.logWarn("import-data", new com.google.gson.Gson().toJson(map));
        // The signed map is built inline as the first argument, and the collect fields follow as
        // the body.
        return userApi.batchUploadCollect(AppInfo2.buildSignedParams().build(), map);
    }

    public io.reactivex.Observable<BaseData<List<ResourceCate>>> getResourceCategories() {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        return userApi.getResourceCategories(builder.build());
    }

    public io.reactivex.Observable<BaseData<List<StarResponseModel>>> uploadCollection(String collectType, String collectData) {
        // Like importCollects, but without "origin" and without logging.
        Map<String, String> map = new HashMap<>();
        map.put("collect_type", collectType);
        map.put("collect_data", collectData);
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        Map<String, String> paramMap = builder.build();

        return userApi.batchAddCollect(paramMap, map);
    }

    public io.reactivex.Observable<BasePagerData<List<PendantListBean>>> getPendants(int offset, int limit) {
        // getPendants and getPendantBeans send the same offset and limit fields. Only the endpoint
        // and the item type differ.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();

        return userApi.getAvatarAlbumList(paramMap);
    }

    public io.reactivex.Observable<BasePagerData<List<PendantBean>>> getPendantBeans(int offset, int limit) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("offset", offset + "");
        builder.addParam("limit", limit + "");
        Map<String, String> paramMap = builder.build();

        return userApi.getUserAvatarPendants(paramMap);
    }


    public io.reactivex.Observable<BaseData<Boolean>> checkCollected(String fontid) {
        // Only the signed base map is built, and fontid is passed as the API method's second
        // argument. checkCollectState and checkLikeState follow the same pattern.
        Map<String, String> paramMap = AppInfo2.buildSignedParams().build();

        return userApi.setUserAvatarPendant(paramMap,
                fontid);
    }

    public io.reactivex.Observable<BaseData<Boolean>> checkCollectState(String fontid) {
        Map<String, String> paramMap = AppInfo2.buildSignedParams().build();

        return userApi.batchAddAvatarPendant(paramMap,
                fontid);
    }

    public io.reactivex.Observable<BaseData<Boolean>> checkLikeState(String fontid) {
        Map<String, String> paramMap = AppInfo2.buildSignedParams().build();

        return userApi.batchCancelAvatarPendant(paramMap,
                fontid);
    }


    /**
     * 帖子删除
     *
     * @param itemId       帖子id
     * @param responseData 返回数据 回调
     */
    public void removeItem(String itemId, final retrofit2.Callback<BaseData<Boolean>> responseData) {
        // The item id is the only added field, and the result comes back as a Boolean through the
        // Callback.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("id", itemId);
        Map<String, String> paramMap = builder.build();

        userApi.removePost(paramMap).enqueue(responseData);
    }

    public io.reactivex.Observable<BaseData<Boolean>> specialFollow(String uid, String uuid, String sign) {
        // The uid and follow_uid both come from the caller, and sign is sent as "type".
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("uid", uid);
        builder.addParam("follow_uid", uuid);
        builder.addParam("type", sign);
        Map<String, String> paramMap = builder.build();
        return userApi.specialFollow(paramMap);
    }


    /**
     * 举报用户
     */
    public void reportUser(String targetUid, int reportType, final retrofit2.Callback<BaseData<Boolean>> response) {
        // The reporter's uid and token go in the signed map. The target and reason go in the body
        // map below.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("uid", UserPreference.INSTANCE.getUserId());
        builder.addParam("token", UserPreference.INSTANCE.getAccessToken());
        Map<String, String> paramMap = builder.build();

        Map<String, String> map = new HashMap<>();
        map.put("target_uid", targetUid);
        // reportType is sent as its decimal string, for example 3 becomes "3".
        map.put("report_type", String.valueOf(reportType));
        userApi.reportIm(paramMap, map).enqueue(response);
    }

    public io.reactivex.Observable<BaseData<Object>> changeCollectType(String type,
                                                       ChangeCollectTypeRequestModel[] requestBody) {
        // collect_type goes into the signed map. The request array is serialized by Gson into one
        // JSON string passed as a separate argument.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("collect_type", type);
        return userApi.updateCollectType(builder.build(), new com.google.gson.Gson().toJson(requestBody));
    }

    public io.reactivex.Observable<BaseData<Object>> unstar(UnstarRequestModel[] requestBody) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        // The whole request array is serialized by Gson into one JSON string, and no other fields
        // are added.
        return userApi.updateCollectTop(builder.build(), new com.google.gson.Gson().toJson(requestBody));
    }

    public io.reactivex.Observable<BaseData<Object>> unstarItems(UnstarRequestModel[] requestBody) {
        // Here the JSON array is wrapped in a body map under "ids", instead of being passed as a
        // bare string as in unstar.
        Map<String, Object> map = new HashMap<>();
        map.put("ids", new com.google.gson.Gson().toJson(requestBody));
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        return userApi.batchCancelCollect(builder.build(), map);
    }

    public io.reactivex.Observable<BaseData<Integer>> getCollectCount(String type) {
        // Sends collect_type and returns the count as an Integer.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("collect_type", type);
        return userApi.getCollectCount(builder.build());
    }

    public io.reactivex.Observable<BaseData<CollectData>> getCollectList(String collectType, String startPk) {
        // A fixed page size of 20 is used, the same value getCollectPage falls back to.
        return getCollectPage(collectType, startPk, 20);
    }


    public io.reactivex.Observable<BaseData<CollectData>> getCollectPage(String collectType, String startPk, int limit) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("type", collectType);
        // A null startPk leaves the cursor out, which asks for the first page. Any non-null value,
        // even "", is sent.
        if (startPk != null) {
            builder.addParam("startPk", startPk);
        }
        // A limit of zero or less becomes 20. For example, limit 0 sends "20" and limit 50 sends
        // "50".
        builder.addParam("limit", limit > 0 ? String.valueOf(limit) : String.valueOf(20));
        return userApi.getCollectList(builder.build());
    }

    /**
     * 刷新用户登录信息
     */
    public void refreshLogin(final retrofit2.Callback<BaseData<LoginInfo>> response) {
        // A missing user id is replaced by "", so the "uid" field is always present even before
        // login.
        String uid = UserPreference.INSTANCE.getUserId();
        if (uid == null) {
            uid = "";
        }

        ParamsBuilder builder = AppInfo2.buildSignedParams();
        builder.addParam("uid", uid);
        Map<String, String> paramMap = builder.build();

        userApi.refreshToken(paramMap).enqueue(response);
    }

    public io.reactivex.Observable<BaseData<InfoStreamListItem>> getPostDetail(String auther, String auid) {
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        // The first argument is sent as the post "id". The second is sent as "f" only when it is
        // non-empty.
        builder.addParam("id", auther);
        if (!TextUtils.isEmpty(auid)){
            builder.addParam("f", auid);
        }

        return infoApi.getPostDetail(builder.build());
    }

    /**
     * 获取“我的”页面运势
     */
    public void getFortune(final retrofit2.Callback<BaseData<Fortune>> respond) {
        // No extra fields. The fortune data for the "me" page comes back through the Callback.
        ParamsBuilder builder = AppInfo2.buildSignedParams();
        Map<String, String> paramMap = builder.build();

        userApi.getConstellation(paramMap).enqueue(respond);
    }


}
