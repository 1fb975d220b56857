/*
 * Serializable sticker model built on MediaResource, holding id, checksum, tags, a layout type, a
 * sticker type string and Origin and Thumb image data. Gson maps collect_status and primary_key
 * onto their fields. Two stickers are equal when their ids are equal, and collectStatus doubles as
 * the liked flag.
 */
package im.priredor.topnews.repository.def;

import h.a.app.MediaResource;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Sticker extends MediaResource implements Serializable {

    /**
     * Not final, so any code can reassign these values; type starts with whatever
     * TYPE_STICKER_NORMAL holds at construction.
     */
    public static int TYPE_STICKER_NORMAL = 0;
    public static int TYPE_STICKER_GOD_LAYOUT = 1;

    public String id;
    public String md5;
    public String tags;
    public int type = TYPE_STICKER_NORMAL;
    public String stickerType = "sticker";
    public Origin origin;
    public Thumb thumb;
    @SerializedName("collect_status")
    public int collectStatus;
    @SerializedName("primary_key")
    public String primaryKey;

    @Override
    public boolean equals(Object o) {
        // Anything that is not a Sticker, including null, is compared by MediaResource's equals.
        if (!(o instanceof Sticker)) {
            return super.equals(o);
        }
        // Only the id counts, so two stickers with the same id but different images or tags are
        // equal.
        return id.equals(((Sticker) o).id);
    }

    @Override
    public int hashCode() {
        // Uses only the id, as equals does; a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }

    public int getCollectStatus() {
        return collectStatus;
    }

    public String getId() {
        return id;
    }

    public String getMd5() {
        return md5;
    }

    public Origin getOrigin() {
        return origin;
    }

    public String getPrimaryKey() {
        return primaryKey;
    }

    public String getStickerType() {
        return stickerType;
    }

    public String getTags() {
        return tags;
    }

    public Thumb getThumb() {
        return thumb;
    }

    public int getType() {
        return type;
    }

    /**
     * Only the exact value 1 counts as liked; 0 or any other number reads as not liked.
     */
    public boolean isLiked() {
        return collectStatus == 1;
    }

    public void setCollectStatus(int collectStatus) {
        this.collectStatus = collectStatus;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Writes 1 or 0, so isLiked and the raw collectStatus stay consistent after this call.
     */
    public void setLiked(boolean collectStatus) {
        this.collectStatus = collectStatus ? 1 : 0;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public void setOrigin(Origin origin) {
        this.origin = origin;
    }

    public void setPrimaryKey(String primaryKey) {
        this.primaryKey = primaryKey;
    }

    public void setStickerType(String stickerType) {
        this.stickerType = stickerType;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setThumb(Thumb thumb) {
        this.thumb = thumb;
    }

    public void setType(int type) {
        this.type = type;
    }
}
