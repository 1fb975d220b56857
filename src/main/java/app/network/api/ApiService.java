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
 * Every call takes the params map as its first argument. Only some methods carry the
 * "url_name:feed_stream" tag, so adding or removing it on one method does not affect the others.
 */
public interface ApiService {
    @o.z.f_2("flow/follows")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<InfoStreamListItem>>> getFollowFeed(@o.z.t Map<String, String> params);

    @o.z.f_2("flow/discover")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<InfoStreamListItem>>> getDiscoverFeed(@o.z.t Map<String, String> params);

    @o.z.f_2("home/profile")@o.z.j_2("url_name:feed_stream")
    o.b<BaseData<PersonalPage>> getHomeProfile(@o.z.t Map<String, String> params);

    @o.z.f_2("account/auth")
    o.b<BaseData<LoginInfo>> authAccount(@o.z.t Map<String, String> params);

    /**
     * The same "home/messages" path is also declared as getVisitorMessages, whose pages hold
     * VisitorMessage. A change to this path or its parameters reaches both methods, and the
     * response must fit both element types.
     */
    @o.z.f_2("home/messages")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<Message>>> getHomeMessages(@o.z.t Map<String, String> params);

    @o.z.f_2("home/likelist")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<InfoStreamListItem>>> getLikeList(@o.z.t Map<String, String> params);

    /**
     * This method, getHotEmojiWords and getHotUserWords return TagsData directly, without a
     * BaseData or BasePagerData wrapper. Callers must not expect the usual envelope here.
     */
    @o.z.f_2("search/posthotword")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<TagsData> getHotPostWords(@o.z.t Map<String, String> params);

    @o.z.f_2("search/hotemoji")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<BasePagerData<SearchListModel<ImageItem>>> getHotEmojiSearch(@o.z.t Map<String, String> params);

    @o.z.f_2("flow/removePost")@o.z.j_2("url_name:feed_stream")
    o.b<BaseData<Boolean>> removePost(@o.z.t Map<String, String> params);

    @o.z.f_2("topic/detail")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<BaseData<TopicBean>> getTopicDetail(@o.z.t Map<String, String> params);

    /**
     * Returns the same LoginInfo type as authAccount, so both results can be handled by the same
     * code.
     */
    @o.z.f_2("app/refreshToken")
    o.b<BaseData<LoginInfo>> refreshToken(@o.z.t Map<String, String> params);

    @o.z.f_2("flow/follownew")@o.z.j_2("url_name:feed_stream")
    o.b<BaseData<UpdatePostUser>> getNewFollowUpdates(@o.z.t Map<String, String> params);

    /**
     * Shares the "home/messages" path with getHomeMessages but parses each entry as
     * VisitorMessage.
     */
    @o.z.f_2("home/messages")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<VisitorMessage>>> getVisitorMessages(@o.z.t Map<String, String> params);

    @o.z.f_2("topic/square")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<BaseData<TopicListBean>> getTopicSquare(@o.z.t Map<String, String> params);

    @o.z.f_2("home/post")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<InfoStreamListItem>>> getHomePosts(@o.z.t Map<String, String> params);

    @o.z.f_2("avatarpendant/useraplist")
    i.a.h_2<BasePagerData<List<PendantBean>>> getUserAvatarPendants(@o.z.t Map<String, String> params);

    @o.z.f_2("home/setalias")
    o.b<BaseData<Boolean>> setHomeAlias(@o.z.t Map<String, String> params);

    @o.z.f_2("home/messageslistcount")@o.z.j_2("url_name:feed_stream")
    o.b<BaseData<MessageNum>> getMessageCount(@o.z.t Map<String, String> params);

    @o.z.f_2("config/app")
    i.a.h_2<BaseData<AppConfigResp>> getAppConfig(@o.z.t Map<String, String> params);

    @o.z.f_2("search/emoji")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<BasePagerData<List<ImageItem>>> searchEmoji(@o.z.t Map<String, String> params);

    @o.z.f_2("search/emojihotword")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<TagsData> getHotEmojiWords(@o.z.t Map<String, String> params);

    @o.z.f_2("flow/square")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<InfoStreamListItem>>> getSquareFeed(@o.z.t Map<String, String> params);

    @o.z.f_2("topic/hot")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<BasePagerData<List<TopicBean>>> getHotTopics(@o.z.t Map<String, String> params);

    @o.z.f_2("home/fans")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<Follow>>> getFans(@o.z.t Map<String, String> params);

    @o.z.f_2("search/follows")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<BasePagerData<List<Follow>>> searchFollows(@o.z.t Map<String, String> params);

    @o.z.f_2("account/constellation")
    o.b<BaseData<Fortune>> getConstellation(@o.z.t Map<String, String> params);

    @o.z.f_2("home/specialfollows")
    i.a.h_2<BasePagerData<List<Follow>>> getSpecialFollows(@o.z.t Map<String, String> params);

    /**
     * All ids travel in one string field named "ids", so the caller must encode several ids into
     * that single value. updateCollectType follows the same rule.
     */
    @o.z.n_2("collect/updatetop") @o.z.e_2
    i.a.h_2<BaseData<Object>> updateCollectTop(@o.z.t Map<String, String> params, @o.z.c("ids") String ids);

    /**
     * The avatar is sent as a list of multipart parts. The query params still go through the map,
     * separate from the parts.
     */
    @o.z.k_2@o.z.n_2("account/uploadAvatar")
    o.b<BaseData<Avatar>> uploadAvatar(@o.z.t Map<String, String> params, @o.z.p List<MultipartBody.Part> partList);

    @o.z.n_2("imreport")@o.z.e_2
    o.b<BaseData<Boolean>> reportIm(@o.z.t Map<String, String> params, @o.z.d_2 Map<String, String> data);

    @o.z.f_2("account/bindPhone")
    o.b<BaseData<Object>> bindPhone(@o.z.t Map<String, String> params);

    @o.z.f_2("topic/recommendlist")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<BasePagerData<List<TopicBean>>> getRecommendTopics(@o.z.t Map<String, String> params);

    /**
     * Sends a single string field named "id". The batch pendant methods below use the same field
     * name and type, so a batch caller must pack its ids into that one string.
     */
    @o.z.n_2("avatarpendant/canceluserap")@o.z.e_2
    i.a.h_2<BaseData<Boolean>> cancelUserAvatarPendant(@o.z.t Map<String, String> params, @o.z.c("id") String id);

    @o.z.n_2("flow/report")@o.z.e_2@o.z.j_2("url_name:feed_stream")
    o.b<BaseData<Boolean>> reportFlow(@o.z.t Map<String, String> params, @o.z.d_2 Map<String, String> data);

    @o.z.f_2("collect/collectcount")
    i.a.h_2<BaseData<Integer>> getCollectCount(@o.z.t Map<String, String> params);

    @o.z.n_2("collect/batchupload")@o.z.e_2
    i.a.h_2<BaseData<List<CollectModel>>> batchUploadCollect(@o.z.t Map<String, String> params, @o.z.d_2 Map<String, String> form);

    @o.z.f_2("account/checkPhone")
    o.b<BaseData<Object>> checkPhone(@o.z.t Map<String, String> params);

    @o.z.n_2("account/updateProfile")@o.z.e_2
    o.b<BaseData<UserInfo>> updateProfile(@o.z.t Map<String, String> params, @o.z.c("profile") String profile);

    @o.z.f_2("account/profile")
    o.b<BaseData<UserInfo>> getProfile(@o.z.t Map<String, String> params);

    /**
     * Despite the batch path, this takes one "id" string, the same as setUserAvatarPendant and
     * cancelUserAvatarPendant.
     */
    @o.z.n_2("avatarpendant/batchadd")@o.z.e_2
    i.a.h_2<BaseData<Boolean>> batchAddAvatarPendant(@o.z.t Map<String, String> params, @o.z.c("id") String id);

    @o.z.f_2("flow/recommenduser")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<UserRecommend>>> getRecommendedUsers(@o.z.t Map<String, String> params);

    @o.z.n_2("flow/create")@o.z.e_2@o.z.j_2("url_name:feed_stream")
    o.b<BaseData<String>> createFlow(@o.z.t Map<String, String> params, @o.z.d_2 Map<String, String> data);

    @o.z.f_2("home/recommendlist")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<InfoStreamListItem>>> getRecommendFeed(@o.z.t Map<String, String> params);

    @o.z.n_2("avatarpendant/batchcancel")@o.z.e_2
    i.a.h_2<BaseData<Boolean>> batchCancelAvatarPendant(@o.z.t Map<String, String> params, @o.z.c("id") String id);

    /**
     * The form data is a free map. Its keys are not fixed by this declaration, so the caller
     * decides what the server receives.
     */
    @o.z.n_2("collect/batchadd") @o.z.e_2
    i.a.h_2<BaseData<List<StarResponseModel>>> batchAddCollect(@o.z.t Map<String, String> params, @o.z.d_2 Map<String, String> data);

    @o.z.f_2("flow/postdetail")@o.z.j_2("url_name:feed_stream")
    o.b<BaseData<VideoItem>> getPostDetail(@o.z.t Map<String, String> params);

    @o.z.f_2("avatarpendant/albumlist")
    i.a.h_2<BasePagerData<List<PendantListBean>>> getAvatarAlbumList(@o.z.t Map<String, String> params);

    @o.z.f_2("search/post")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<BasePagerData<SearchListModel<InfoStreamListItem>>> searchPosts(@o.z.t Map<String, String> params);

    @o.z.n_2("avatarpendant/setuserap")@o.z.e_2
    i.a.h_2<BaseData<Boolean>> setUserAvatarPendant(@o.z.t Map<String, String> params, @o.z.c("id") String id);

    /**
     * This is the only form map here whose values are Object rather than String, so any value type
     * the caller puts in is sent as it is.
     */
    @o.z.n_2("collect/batchcancel")@o.z.e_2
    i.a.h_2<BaseData<Object>> batchCancelCollect(@o.z.t Map<String, String> params, @o.z.d_2 Map<String, Object> data);

    @o.z.f_2("home/settop")
    o.b<BaseData<PostSetTopData>> setHomeTop(@o.z.t Map<String, String> params);

    @o.z.f_2("collect/resourcecate")
    i.a.h_2<BaseData<List<ResourceCate>>> getResourceCategories(@o.z.t Map<String, String> params);

    @o.z.n_2("collect/updatetype")@o.z.e_2
    i.a.h_2<BaseData<Object>> updateCollectType(@o.z.t Map<String, String> params, @o.z.c("ids") String ids);

    @o.z.f_2("flow/resource")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<InfoStreamListItem>>> getResourceFeed(@o.z.t Map<String, String> params);

    @o.z.f_2("flow/like")@o.z.j_2("url_name:feed_stream")
    o.b<BaseData<Boolean>> likePost(@o.z.t Map<String, String> params);

    @o.z.f_2("search/userhotword")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<TagsData> getHotUserWords(@o.z.t Map<String, String> params);

    @o.z.f_2("account/phoneProfile")
    o.b<BaseData<PersonalPage>> getPhoneProfile(@o.z.t Map<String, String> params);

    @o.z.f_2("account/sendVerification")
    o.b<BaseData<Object>> sendVerificationCode(@o.z.t Map<String, String> params);

    /**
     * "search/user" is declared twice. This version reads UserRecommend entries, and
     * searchUserFollows reads Follow entries from the same path.
     */
    @o.z.f_2("search/user")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<BasePagerData<List<UserRecommend>>> searchUsers(@o.z.t Map<String, String> params);

    @o.z.f_2("home/blacklist")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<Follow>>> getBlacklist(@o.z.t Map<String, String> params);

    @o.z.f_2("search/sugg")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<BaseData<SearchListModel<String>>> getSearchSuggestions(@o.z.t Map<String, String> params);

    @o.z.f_2("topic/postlist")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<BasePagerData<List<InfoStreamListItem>>> getTopicPosts(@o.z.t Map<String, String> params);

    @o.z.f_2("flow/specialfollow")
    i.a.h_2<BaseData<Boolean>> specialFollow(@o.z.t Map<String, String> params);

    @o.z.f_2("home/iminfo")@o.z.j_2("url_name:feed_stream")
    o.b<BaseData<PersonalPageImToken>> getImInfo(@o.z.t Map<String, String> params);

    @o.z.f_2("home/follow")@o.z.j_2("url_name:feed_stream")
    o.b<BasePagerData<List<Follow>>> getFollowing(@o.z.t Map<String, String> params);

    /**
     * Shares the "search/user" path with searchUsers but parses each entry as Follow. Parameter
     * changes on that path affect both methods.
     */
    @o.z.f_2("search/user")@o.z.j_2("url_name:feed_stream")
    i.a.h_2<BasePagerData<List<Follow>>> searchUserFollows(@o.z.t Map<String, String> params);

    @o.z.f_2("collect/collectlist")
    i.a.h_2<BaseData<CollectData>> getCollectList(@o.z.t Map<String, String> params);

    @o.z.f_2("flow/removeComment")@o.z.j_2("url_name:feed_stream")
    o.b<BaseData<Boolean>> removeComment(@o.z.t Map<String, String> params);

    @o.z.f_2("flow/unlike")@o.z.j_2("url_name:feed_stream")
    o.b<BaseData<Boolean>> unlikePost(@o.z.t Map<String, String> params);

    @o.z.f_2("upgrade")
    o.b<BaseData<UpgradeInfo>> checkUpgrade(@o.z.t Map<String, String> params);

    @o.z.f_2("account/sendBindVerification")
    o.b<BaseData<Object>> sendBindVerificationCode(@o.z.t Map<String, String> params);

    @o.z.f_2("account/logout")
    o.b<BaseData<Object>> logout(@o.z.t Map<String, String> params);

    @o.z.f_2("account/checkBlacklist")
    o.b<BaseData<BlacklistResp>> checkBlacklist(@o.z.t Map<String, String> params);
}
