/*
 * Groups gallery beans under one type and attaches the matching title string and icon drawable
 * resource ids. The factory method is the intended way to build one.
 */
package im.priredor.topnews.repository.def;

import im.priredor.topnews.R;

import java.util.ArrayList;
import java.util.List;

public class CustomGalleryGroup {
    public static int GROUP_TYPE_ALBUM = 0;
    public static int GROUP_TYPE_STICKER = 1;

    public List<CustomGalleryBean> galleries;
    public int type = GROUP_TYPE_ALBUM;
    public int title;
    public int icon;

    public static CustomGalleryGroup initCustomGalleryGroup(int type, ArrayList<CustomGalleryBean> list) {
        // A null or empty list yields no group at all, so callers must handle a null return.
        if (list == null || list.isEmpty()) {
            return null;
        }
        CustomGalleryGroup customGalleryGroup = new CustomGalleryGroup();
        customGalleryGroup.galleries = list;
        customGalleryGroup.type = type;
        // Any type other than GROUP_TYPE_STICKER, not only GROUP_TYPE_ALBUM, gets the album title
        // and icon; the icon on the next line follows the same rule.
        customGalleryGroup.title = type == GROUP_TYPE_STICKER ? R.string.sticker_gallery
                : R.string.album_gallery;
        customGalleryGroup.icon = type == GROUP_TYPE_STICKER ? R.drawable.icon_gallery_sticker : R.drawable.icon_gallery_album;
        return customGalleryGroup;
    }
}
