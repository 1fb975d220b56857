/*
 * Bundles a list of ImageItem objects with an untyped owner object as one Serializable value.
 */
package im.priredor.topnews.repository.def.star;

import im.priredor.topnews.repository.def.infostream.ImageItem;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;
import java.util.List;

public final class ImageCollectModel implements Serializable {
    public final List<ImageItem> imageList;
    /**
     * The owner may be null, since only imageList is null-checked.
     */
    public final Object imageOwner;

    public ImageCollectModel(List<? extends ImageItem> imageList, Object imageOwner) {
        Intrinsics.checkParameterIsNotNull(imageList, "imageList");
        // The caller's list object is stored as is, so later changes to that list show through
        // this model.
        this.imageList = (List<ImageItem>) imageList;
        this.imageOwner = imageOwner;
    }

    public final List<ImageItem> getImageList() {
        return this.imageList;
    }

    public final Object getImageOwner() {
        return this.imageOwner;
    }
}
