/*
 * Serializable feed post that Gson fills from snake_case keys: text, author, timestamps, comments,
 * counters, like and collect state, a voice clip and images. addDomain turns relative URLs into
 * full ones by prefixing a domain onto the author, voice and images. contentFormat renders the
 * HTML content as plain text. Equality and hashing rest only on postId, so two copies of the same
 * post match even when their counters differ.
 */
package im.priredor.topnews.repository.def.infostream;

import com.google.gson.annotations.SerializedName;

import app.text.html.impl.HtmlTextConverter;

import im.priredor.topnews.repository.def.DealDomain;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public final class VideoItem implements Serializable, DealDomain {
    public AuthorItem       author;
    public String           content;
    public int                          status;
    // 时间戳
    public String                       timestamp;
    public String                       datetime;
    // 修改时间
    public String                       modifydatetime;
    // 添加时间
    public String                       adddatetime;
    // 评论列表
    public List<CommentListItem>        comment;
    // 帖子id
    @SerializedName("post_id")
    public String                       postId;
    // 点赞数
    @SerializedName("count_like")
    public   int    countLike;
    /**
     * 评论数
     */
    @SerializedName("count_reply")
    public   int    countReply;
    /**
     * 分享数
     */
    @SerializedName("count_share")
    public   long   countShare;
    // 收藏状态
    @SerializedName("collect_status")
    public int                          collectStatus;
    /**
     * 语音播放地址
     */
    public String                       voice;
    /**
     * 当前用户点赞状态(是否赞过)
     */
    @SerializedName("is_like")
    public   int          isLike;
    @SerializedName("primary_key")
    public String         primaryKey;

    /**
     * The wildcard lets setImgs accept a list of any ImageItem subtype; getImgs casts it back to
     * List<ImageItem> without a check.
     */
    public List<? extends ImageItem> imgs;
    /**
     * 语音播放时间
     */
    public Long            duration          = 0L;

    /**
     * 点赞类型
     */
    @SerializedName("praise_type")
    public PraiseType       praiseType = PraiseType.INFO_STREAM;

    public final String contentFormat() {

        // Gives an empty string when content is null; otherwise the HTML content is converted and
        // its text is taken with toString.
        String format = "";

        if (content != null) {
            format = new HtmlTextConverter().convert(content).toString();
        }

        return format;
    }

    @Override
    public void addDomain(String domain) {
        // Throws at once on a null domain, before any field is touched.
        Intrinsics.checkParameterIsNotNull(domain, "domain");
        if(author!=null){
            author.addDomain(domain);
        }

        // The domain and the path are joined with nothing added between them, so any separator
        // must already be at the end of the domain or the start of voice.
        if(needDeal(voice)){
            voice = domain + voice;
        }

        // A null image list is skipped; each image prefixes its own URLs.
        if(imgs!=null){
            for (ImageItem img : imgs) {
                img.addDomain(domain);
            }
        }
    }

    @Override
    public boolean needDeal(String url) {
        // Relies on the default rule from DealDomain.DefaultImpls to decide whether a URL still
        // needs the prefix.
        return DealDomain.DefaultImpls.needDeal(this, url);
    }

    /**
     * Returns the raw int flag rather than a boolean.
     */
    public final int isLike() {
        return isLike;
    }

    @Override
    public boolean equals(Object obj) {
      // An item with a null postId matches only itself. With mismatched types this also returns
      // false.
      if(this == obj) return true;
      if(obj instanceof VideoItem) {
          // Only postId is compared: two items with the same non-null postId but different
          // countLike or content are equal.
          if(postId!=null && postId.equals(((VideoItem) obj).postId)) return true;
      }
        return false;
    }

    @Override
    public int hashCode() {
        // Matches equals: the same postId gives the same hash, and a null postId falls back to the
        // identity hash, just as equals falls back to identity.
        return postId!=null? postId.hashCode():super.hashCode();
    }

    public final int getCountReply() {
        return this.countReply;
    }

    public final void setCountReply(int countReply) {
        this.countReply = countReply;
    }

    public final int getCountLike() {
        return this.countLike;
    }

    public final void setCountLike(int countLike) {
        this.countLike = countLike;
    }

    public final void setLike(int isLike) {
        this.isLike = isLike;
    }

    public final long getCountShare() {
        return this.countShare;
    }

    public final void setCountShare(long countShare) {
        this.countShare = countShare;
    }

    public final String getPostId() {
        return this.postId;
    }

    public final void setPostId(String str) {
        this.postId = str;
    }

    public final AuthorItem getAuthor() {
        return this.author;
    }

    public final void setAuthor(AuthorItem userItem) {
        this.author = userItem;
    }

    public final String getContent() {
        return this.content;
    }

    public final void setContent(String str) {
        this.content = str;
    }

    public final int getStatus() {
        return this.status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final String getTimestamp() {
        return this.timestamp;
    }

    public final void setTimestamp(String str) {
        this.timestamp = str;
    }

    public final String getDatetime() {
        return this.datetime;
    }

    public final void setDatetime(String str) {
        this.datetime = str;
    }

    public final String getModifydatetime() {
        return this.modifydatetime;
    }

    public final void setModifydatetime(String str) {
        this.modifydatetime = str;
    }

    public final String getAdddatetime() {
        return this.adddatetime;
    }

    public final void setAdddatetime(String str) {
        this.adddatetime = str;
    }

    public final List<CommentListItem> getComment() {
        return this.comment;
    }

    public final void setComment(List<CommentListItem> list) {
        this.comment = list;
    }

    @SuppressWarnings("unchecked")
    public final List<ImageItem> getImgs() {
        return (List<ImageItem>) this.imgs;
    }

    public final void setImgs(List<? extends ImageItem> list) {
        this.imgs = list;
    }


    public final int getCollectStatus() {
        return this.collectStatus;
    }

    public final void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public final String getVoice() {
        return this.voice;
    }

    public final void setVoice(String str) {
        this.voice = str;
    }

    public final PraiseType getPraiseType() {
        return this.praiseType;
    }

    public final void setPraiseType(PraiseType type) {
        // Rejects null, which keeps praiseType non-null once it has been set here.
        Intrinsics.checkParameterIsNotNull(type, "<set-?>");
        this.praiseType = type;
    }


    public final String getPrimaryKey() {
        return this.primaryKey;
    }

    public final void setPrimaryKey(String str) {
        this.primaryKey = str;
    }


    public final Long getDuration() {
        return this.duration;
    }

    public final void setDuration(Long duration) {
        this.duration = duration;
    }


}
