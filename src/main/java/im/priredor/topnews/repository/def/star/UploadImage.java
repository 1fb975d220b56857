/*
 * Immutable description of an image: an img string, a file MD5, a byte size, and width and height.
 * No field is null-checked.
 */
package im.priredor.topnews.repository.def.star;

import com.google.gson.annotations.SerializedName;

public final class UploadImage {
    @SerializedName("file_md5")
    public final String fileMd5;
    /**
     * A long, so sizes above Integer.MAX_VALUE bytes still fit. It is serialized as file_size,
     * just as fileMd5 is serialized as file_md5.
     */
    @SerializedName("file_size")
    public final long fileSize;
    public final String img;
    public final int height;
    public final int width;

    public UploadImage(String img, String fileMd5, long fileSize, int width, int height) {
        this.img = img;
        this.fileMd5 = fileMd5;
        this.fileSize = fileSize;
        this.width = width;
        this.height = height;
    }

    public final String getFileMd5() {
        return this.fileMd5;
    }

    public final long getFileSize() {
        return this.fileSize;
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getImg() {
        return this.img;
    }

    public final int getWidth() {
        return this.width;
    }
}
