/*
 * Image or media file record parsed by Gson, extending MediaResource, with @SerializedName mapping
 * snake_case keys onto fields. addDomain prefixes its relative URL fields with a server domain,
 * using the shared DealDomain test. isSameTo decides whether two records refer to the same file,
 * by id first and by img when this id is null. getPbItemType maps one collect type key to "paper"
 * and passes all others through.
 */
package im.priredor.topnews.repository.def.infostream;

import com.google.gson.annotations.SerializedName;

import h.a.app.MediaResource;

import im.priredor.topnews.repository.def.DealDomain;
import im.priredor.topnews.repository.def.star.ResourceType;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

public class ImageItem extends MediaResource implements Serializable, DealDomain {

    //文件ID
    public String id;

    @SerializedName("primary_key")
    public String primaryKey;
    public String img;
    public String key;
    //文件类型
    public String type;
    public int width;
    public int height;
    @SerializedName("long_pic")
    public int longPic;
    @SerializedName("count_share")
    public long countShare;
    @SerializedName("collect_status")
    public int collectStatus;
    @SerializedName("collect_type")
    public String collectType;
    @SerializedName("thumbnail_url")
    public String thumbnailUrl;

    /**
     * duration and fileSize are primitive longs, so they stay 0 when the JSON lacks them.
     */
    public long duration;
    @SerializedName("file_size")
    public long fileSize;
    public String thumb;
    public String origin;
    @SerializedName("file_type")
    public String fileType;
    @SerializedName("file_path")
    public String filePath;

    /**
     * Separate from thumb and thumbnailUrl; addDomain prefixes all three on their own.
     */
    public String thumbnail;

    public ImageItem() {
        super();
    }

    public final String getPrimaryKey() {
        return primaryKey;
    }

    public final String getFileType() {
        return fileType;
    }

    public final void setFilePath(String str) {
        filePath = str;
    }

    public final void setFileType(String str) {
        fileType = str;
    }

    public final void setFileSize(long j) {
        fileSize = j;
    }

    public final void setOrigin(String str) {
        origin = str;
    }

    public final void setThumb(String str) {
        thumb = str;
    }

    public final void setDuration(long j) {
        duration = j;
    }

    public final void setPrimaryKey(String str) {
        primaryKey = str;
    }

    public final void setCountShare(long j) {
        countShare = j;
    }

    public final long getCountShare() {
        return countShare;
    }

    @Override
    public void addDomain(String domain) {
        // Four URL fields get the prefix when needDeal accepts them: thumb, img, thumbnailUrl and
        // thumbnail. origin, filePath and key are not touched. The prefix is joined with no
        // separator, so domain "d/" and img "a.jpg" give "d/a.jpg".
        if (needDeal(thumb)) {
            thumb = domain + thumb;
        }
        if (needDeal(img)) {
            img = domain + img;
        }
        if (needDeal(thumbnailUrl)) {
            thumbnailUrl = domain + thumbnailUrl;
        }
        if (needDeal(thumbnail)) {
            thumbnail = domain + thumbnail;
        }
    }

    @Override
    public boolean needDeal(String s) {
        return DealDomain.DefaultImpls.needDeal(this, s);
    }

    public final String getFilePath() {
        return filePath;
    }

    public final long getFileSize() {
        return fileSize;
    }

    public final String getOrigin() {
        return origin;
    }

    public final long getDuration() {
        return duration;
    }

    public final String getThumb() {
        return thumb;
    }

    public final int getCollectStatus() {
        return collectStatus;
    }

    public final void setCollectStatus(int i) {
        collectStatus = i;
    }

    /**
     * Returns true when the two are equal by equals, or when this id is non-null and equals
     * other.id. When this id is null it compares img instead, and two null imgs also match. For
     * example, ids "1" and "2" give false without looking at img, while a null id here with both
     * imgs "x" gives true. other must be non-null unless it equals this.
     */
    public final boolean isSameTo(ImageItem other) {
        if (!Intrinsics.areEqual(this, other)) {
            if (this.id != null && Intrinsics.areEqual((Object) id, (Object) other.id)) {
                return true;
            }
            //当前id不存在时，判断img是否一致
            if (this.id != null || !Intrinsics.areEqual((Object) img, (Object) other.img)) {
                return false;
            }
        }
        return true;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String str) {
        id = str;
    }

    public final String getImg() {
        return img;
    }

    public final void setImg(String str) {
        img = str;
    }

    public final String getKey() {
        return key;
    }

    public final void setKey(String str) {
        key = str;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String str) {
        type = str;
    }

    public final int getWidth() {
        return width;
    }

    public final void setWidth(int i) {
        width = i;
    }

    public final int getHeight() {
        return height;
    }

    public final void setHeight(int i) {
        height = i;
    }

    public final String getCollectType() {
        return collectType;
    }

    public final void setCollectType(String str) {
        collectType = str;
    }

    public final String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public final void setThumbnailUrl(String str) {
        thumbnailUrl = str;
    }

    public final int getLongPic() {
        return longPic;
    }

    public final void setLongPic(int i) {
        longPic = i;
    }

    public final String getPbItemType() {
        // Intrinsics.areEqual is null-safe, so a null collectType is returned as null, and only
        // the WAPPER key is rewritten to "paper".
        if (Intrinsics.areEqual((Object) this.collectType, (Object) ResourceType.WAPPER.getKey())) {
            return "paper";
        }
        return collectType;
    }

    public final String getThumbnail() {
        return thumbnail;
    }

    public final void setThumbnail(String str) {
        thumbnail = str;
    }

}
