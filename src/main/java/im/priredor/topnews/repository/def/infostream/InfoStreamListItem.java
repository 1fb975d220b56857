/*
 * Feed post as parsed by Gson, extending Advert so an ad can travel with the post. It holds
 * content, media, author, counters and a list of CommentListItem comments. addDomain prefixes
 * media paths down through the author, the images and those comments, and each comment recurses
 * into its own replies. copy makes a shallow duplicate, and equality and hashing use postId alone,
 * so a list of posts can find an item by its id.
 */
package im.priredor.topnews.repository.def.infostream;

import com.google.gson.annotations.SerializedName;

import app.text.html.impl.HtmlTextConverter;

import im.priredor.topnews.repository.def.DealDomain;
import im.priredor.topnews.repository.def.infostream.follow.UserRecommend;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public final class InfoStreamListItem extends Advert implements Serializable, DealDomain {

    @SerializedName("post_id")
    public String postId;
    public String content;
    /**
     * Wildcard type so a list of any ImageItem subtype fits; getImgs casts it back.
     */
    public List<? extends ImageItem> imgs;
    public String voice;
    public AuthorItem author;
    @SerializedName("count_like")
    public int countLike;
    @SerializedName("count_reply")
    public int countReply;
    /**
     * Comments shown with the post; addDomain recurses into each one, reaching nested replies and
     * children.
     */
    public List<CommentListItem> comment;
    @SerializedName("is_like")
    public int isLike;
    @SerializedName("is_top")
    public int topped;
    public String timestamp; //时间戳
    /**
     * Starts at 0L, but setDuration accepts null.
     */
    public Long duration = 0L;
    public String adddatetime; //添加时间
    public String datetime; //发帖时间
    @SerializedName("collect_status")
    public int collectStatus;
    public VoiceItem voices;//语音体
    @SerializedName("primary_key")
    public String primaryKey;
    @SerializedName("count_share")
    public long countShare;
    @SerializedName("count_read")
    public long countRead;

    /**
     * Recommended users carried by the item; addDomain and copy both leave this list out.
     */
    public List<UserRecommend> list;

    /**
     * Null content gives ""; otherwise the HTML is converted again on every call, with a new
     * converter each time.
     */
    public final String contentFormat() {
        if (content != null) {
            return new HtmlTextConverter().convert(content).toString();
        }
        return "";
    }

    @Override
    public void addDomain(String domain) {
        // The voice is prefixed first, then the author and the images each prefix their own
        // fields; domain "d/" and voice "v.amr" give "d/v.amr". voices is not touched.
        if (needDeal(voice)) {
            voice = domain + voice;
        }
        if (author != null) {
            author.addDomain(domain);
        }
        if (imgs != null) {
            for (ImageItem item : imgs) {
                item.addDomain(domain);
            }
        }
        // Each comment prefixes its voice, images and author, then recurses into its reply and
        // children lists.
        if (comment != null) {
            for (CommentListItem item : comment) {
                item.addDomain(domain);
            }
        }
    }

    @Override
    public boolean needDeal(String s) {
        // Shared default, so posts, comments and images agree on which strings take a prefix.
        return DealDomain.DefaultImpls.needDeal(this, s);
    }


    public final String getPostId() {
        return postId;
    }

    public final void setPostId(String str) {
        postId = str;
    }

    public final String getContent() {
        return content;
    }

    public final void setContent(String str) {
        content = str;
    }

    /**
     * Unchecked cast with no copy; the caller gets the stored list itself.
     */
    public final List<ImageItem> getImgs() {
        return (List<ImageItem>) imgs;
    }

    public final void setImgs(List<? extends ImageItem> list) {
        imgs = list;
    }

    public final AuthorItem getAuthor() {
        return author;
    }

    public final void setAuthor(AuthorItem authorItem) {
        author = authorItem;
    }

    public final int getCountLike() {
        return countLike;
    }

    public final void setCountLike(int i) {
        countLike = i;
    }

    public final int getCountReply() {
        return countReply;
    }

    public final void setCountReply(int i) {
        countReply = i;
    }

    public final List<CommentListItem> getComment() {
        return comment;
    }

    public final void setComment(List<CommentListItem> list) {
        comment = list;
    }

    public final int isLike() {
        return isLike;
    }

    public final void setLike(int i) {
        isLike = i;
    }

    public final int getTopped() {
        return topped;
    }

    public final void setTopped(int i) {
        topped = i;
    }

    public final String getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(String str) {
        timestamp = str;
    }

    public final Long getDuration() {
        return duration;
    }

    public final void setDuration(Long l) {
        duration = l;
    }

    public final String getVoice() {
        return voice;
    }

    public final void setVoice(String str) {
        voice = str;
    }

    public final String getAdddatetime() {
        return adddatetime;
    }

    public final void setAdddatetime(String str) {
        adddatetime = str;
    }

    public final String getDatetime() {
        return datetime;
    }

    public final void setDatetime(String str) {
        datetime = str;
    }

    public final int getCollectStatus() {
        return collectStatus;
    }

    public final void setCollectStatus(int i) {
        collectStatus = i;
    }

    public final VoiceItem getVoices() {
        return voices;
    }

    public final void setVoices(VoiceItem voiceItem) {
        voices = voiceItem;
    }

    public final String getPrimaryKey() {
        return primaryKey;
    }

    public final void setPrimaryKey(String str) {
        primaryKey = str;
    }

    public final long getCountShare() {
        return countShare;
    }

    public final void setCountShare(long j) {
        countShare = j;
    }

    public final long getCountRead() {
        return countRead;
    }

    public final void setCountRead(long j) {
        countRead = j;
    }

    /**
     * Shallow copy: imgs, comment, author and voices are shared with this item, so a change to one
     * of those lists shows in both. The ad from Advert is carried over through setTtfeedAd.
     * topped, primaryKey, countShare, countRead and list are not assigned, so they keep their
     * defaults in the copy.
     */
    public final InfoStreamListItem copy() {
        InfoStreamListItem otherBean = new InfoStreamListItem();
        otherBean.postId = postId;
        otherBean.content = content;
        otherBean.imgs = imgs;
        otherBean.voice = voice;
        otherBean.author = author;
        otherBean.postId = postId;
        otherBean.countLike = countLike;
        otherBean.countReply = countReply;
        otherBean.comment = comment;
        otherBean.isLike = isLike;
        otherBean.setTtfeedAd(getTtfeedAd());
        otherBean.timestamp = timestamp;
        otherBean.duration = duration;
        otherBean.adddatetime = adddatetime;
        otherBean.datetime = datetime;
        otherBean.collectStatus = collectStatus;
        otherBean.voices = voices;
        return otherBean;
    }

    @Override
    public int hashCode() {
        // Matches equals: equal postIds give equal hashes, and a null postId uses the inherited
        // hash.
        return postId != null ? postId.hashCode() : super.hashCode();
    }

    /**
     * True when obj is this same item, or when this postId is non-null and matches the other's. A
     * post with no postId is equal only to itself.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof InfoStreamListItem) {
            if (postId != null) {
                // Here this postId is non-null, so a null postId on obj gives false.
                return Intrinsics.areEqual((Object) postId, (Object) ((InfoStreamListItem) obj).postId);
            }
            return false;
        } else {
            return false;
        }
    }

    public final List<UserRecommend> getList() {
        return list;
    }

    public final void setList(List<UserRecommend> list) {
        this.list = list;
    }

}
