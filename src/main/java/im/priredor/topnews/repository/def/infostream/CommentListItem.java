/*
 * Comment or reply record kept as a tree: each item may hold nested reply and children lists of
 * the same type, plus an author, images and a voice. addDomain walks that tree and prefixes
 * relative media paths with a domain, using the shared DealDomain default to decide which strings
 * get the prefix. contentFormat turns the HTML content into display text. Equality and hashing use
 * id alone, so lists and sets treat two items with the same id as one comment.
 */
package im.priredor.topnews.repository.def.infostream;

import h.a.b.g.widget.mention.MentionUser;
import app.text.html.impl.HtmlTextConverter;

import im.priredor.topnews.repository.def.DealDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class CommentListItem extends Advert implements Serializable, DealDomain {

    public String id;
    public AuthorItem author;
    public String content;
    public int is_like;
    /**
     * Declared with a wildcard so a list of any ImageItem subtype can be stored; getImgs casts it
     * back to List<ImageItem>.
     */
    public List<? extends ImageItem> imgs;
    public String voice;
    public VoiceItem voices;
    public PraiseType praise_type;
    /**
     * reply and children both hold nested comments, and addDomain recurses into each, so every
     * level of the tree gets the domain prefix.
     */
    public List<CommentListItem> reply;
    public List<CommentListItem> children;
    public AuthorItem to_user;
    public int is_hot;
    public String comment_id; //当前一条评论信息id
    public String comment_parent_id; //当前回复对应的评论id，大评id
    public String reply_comment_id; //当前回复对应的上一个回复信息id
    public int count_like; //评论赞数量
    public String author_id; //用户id
    public String datetime;//回复时间
    public String adddatetime; //评论添加时间
    public int count_reply; //回复数量
    /**
     * Boxed, so it can be null when absent, unlike the int counters.
     */
    public Integer recommend;
    /**
     * Starts at 0L, but setDuration accepts null, so callers that unbox it must allow for null.
     */
    public Long duration = 0L;
    public ArrayList<MentionUser> atUser;

    @Override
    public void addDomain(String domain) {
        // Only the voice path is prefixed here, while to_user and voices are left as they are. The
        // prefix is plain concatenation with no separator added: domain "d/" and voice "v.amr"
        // give "d/v.amr".
        if (needDeal(voice)) {
            voice = domain + voice;
        }
        // Each image prefixes its own thumb, img, thumbnailUrl and thumbnail fields.
        if (imgs != null) {
            for (ImageItem item : imgs) {
                item.addDomain(domain);
            }
        }
        if (author != null) {
            author.addDomain(domain);
        }
        // Recursive: each reply runs this same method, so nested replies and their images are
        // handled at any depth.
        if (reply != null) {
            for (CommentListItem item : reply) {
                item.addDomain(domain);
            }
        }
        if (children != null) {
            for (CommentListItem item : children) {
                item.addDomain(domain);
            }
        }
    }

    @Override
    public boolean needDeal(String s) {
        // Uses the interface's shared default, so this class and the other DealDomain types agree
        // on which strings get a prefix.
        return DealDomain.DefaultImpls.needDeal(this, s);
    }

    public final String getId() {
        return id;
    }

    public final void setId(String str) {
        id = str;
    }

    public final AuthorItem getAuthor() {
        return author;
    }

    public final void setAuthor(AuthorItem authorItem) {
        author = authorItem;
    }

    public final String getContent() {
        return content;
    }

    /**
     * Returns "" for null content rather than null, so callers can show the result directly.
     * Otherwise the HTML is converted again on every call, with a new converter each time.
     */
    public final String contentFormat() {
        if (content != null) {
            return new HtmlTextConverter().convert(content).toString();
        }
        return "";
    }

    public final void setContent(String str) {
        content = str;
    }

    public final int is_like() {
        return is_like;
    }

    public final void set_like(int i) {
        is_like = i;
    }

    /**
     * Unchecked cast with no copy: the caller gets the stored list itself, so changes made through
     * it change this item.
     */
    public final List<ImageItem> getImgs() {
        return (List<ImageItem>) imgs;
    }

    public final void setImgs(List<? extends ImageItem> list) {
        imgs = list;
    }

    public final String getVoice() {
        return voice;
    }

    public final void setVoice(String str) {
        voice = str;
    }

    public final PraiseType getPraise_type() {
        return praise_type;
    }

    public final void setPraise_type(PraiseType praiseType) {
        praise_type = praiseType;
    }

    public final List<CommentListItem> getReply() {
        return reply;
    }

    public final void setReply(List<CommentListItem> list) {
        reply = list;
    }

    public final List<CommentListItem> getChildren() {
        return children;
    }

    public final void setChildren(List<CommentListItem> list) {
        children = list;
    }

    public final AuthorItem getTo_user() {
        return to_user;
    }

    public final void setTo_user(AuthorItem authorItem) {
        to_user = authorItem;
    }

    public final int is_hot() {
        return is_hot;
    }

    public final void set_hot(int i) {
        is_hot = i;
    }

    public final String getComment_id() {
        return comment_id;
    }

    public final void setComment_id(String str) {
        comment_id = str;
    }

    public final String getComment_parent_id() {
        return comment_parent_id;
    }

    public final void setComment_parent_id(String str) {
        comment_parent_id = str;
    }

    public final String getReply_comment_id() {
        return reply_comment_id;
    }

    public final void setReply_comment_id(String str) {
        reply_comment_id = str;
    }

    public final int getCount_like() {
        return count_like;
    }

    public final void setCount_like(int i) {
        count_like = i;
    }

    public final String getAuthor_id() {
        return author_id;
    }

    public final void setAuthor_id(String str) {
        author_id = str;
    }

    public final String getDatetime() {
        return datetime;
    }

    public final void setDatetime(String str) {
        datetime = str;
    }

    public final String getAdddatetime() {
        return adddatetime;
    }

    public final void setAdddatetime(String str) {
        adddatetime = str;
    }

    public final VoiceItem getVoices() {
        return voices;
    }

    public final void setVoices(VoiceItem voiceItem) {
        voices = voiceItem;
    }

    public final int getCount_reply() {
        return count_reply;
    }

    public final void setCount_reply(int i) {
        count_reply = i;
    }

    public final Integer getRecommend() {
        return recommend;
    }

    public final void setRecommend(Integer num) {
        recommend = num;
    }

    public final Long getDuration() {
        return duration;
    }

    public final void setDuration(Long l) {
        duration = l;
    }

    public final ArrayList<MentionUser> getAtUser() {
        return atUser;
    }

    public final void setAtUser(ArrayList<MentionUser> arrayList) {
        atUser = arrayList;
    }


    @Override
    public int hashCode() {
        // Matches equals: items with the same id hash alike, and a null id falls back to the
        // inherited hash.
        return id != null ? id.hashCode() : super.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Compares by id only, ignoring content and counters. When id is null the result is false
        // for every argument, including this item itself.
        if (obj instanceof CommentListItem) {
            if (id != null) {
                return id.equals(((CommentListItem) obj).id);
            }
            return false;
        } else {
            return false;
        }
    }

}
