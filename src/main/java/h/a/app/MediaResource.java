/*
 * Plain Serializable value object describing a media resource by type, origin and keyword, with
 * getters and setters and no checks on the values.
 */
package h.a.app;

import java.io.Serializable;

/**
 * 媒体资源信息
 */
public class MediaResource implements Serializable {
    public String mediaType;
    public String resourceOrigin;//资源来源
    public String keyword;

    /**
     * Values are stored as given; null is accepted for each.
     */
    public MediaResource(String mediaType, String resourceOrigin, String keyword) {
        this.mediaType = mediaType;
        this.resourceOrigin = resourceOrigin;
        this.keyword = keyword;
    }

    /**
     * The no-argument form defaults mediaType to "image" and leaves origin and keyword null.
     */
    public MediaResource() {
        this("image", null, null);
    }

    public final String getKeyword() {
        return keyword;
    }

    public final String getMediaType() {
        return mediaType;
    }

    public final String getResourceOrigin() {
        return resourceOrigin;
    }

    public final void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public final void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public final void setResourceOrigin(String resourceOrigin) {
        this.resourceOrigin = resourceOrigin;
    }
}
