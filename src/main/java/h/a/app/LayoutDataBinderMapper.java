/*
 * Data-binding mapper for fourteen layouts, built from two static tables. layoutIds maps each
 * R.layout id to a local number from 1 to 14, and getDataBinder switches on that number, checks
 * the root view's tag against the single tag string its case accepts and builds the matching
 * binding class. InnerLayoutIdLookup maps those tag strings back to R.layout ids for getLayoutId.
 * The constants, both tables and the switch must stay in step: a layout present in one but missing
 * from another yields a null binding.
 */
package h.a.app;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.databinding.AdBannerBindingImpl;
import app.databinding.CardItemBindingImpl;
import app.databinding.CountBindingImpl;
import app.databinding.ImageOnlyBindingImpl;
import app.databinding.InfoStreamItemBindingImpl;
import app.databinding.ListItemBindingImpl;
import app.databinding.NewsImageItemBindingImpl;
import app.databinding.NewsItemBindingImpl;
import app.databinding.ProgressBarBindingImpl;
import app.databinding.ProgressItemBindingImpl;
import app.databinding.RefreshListBindingImpl;
import app.databinding.TitleItemBindingImpl;
import app.databinding.UserInfoBindingImpl;
import app.databinding.UserInfoBindingImpl2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LayoutDataBinderMapper extends DataBinderMapper {
    /**
     * Local numbers start at 1 because SparseIntArray.get returns 0 for an absent key, which
     * getDataBinder reads as an unknown layout; they only need to be distinct and positive.
     */
    private static final int LAYOUT_FRAGMENTSTAR = 1;
    private static final int LAYOUT_HEADERSTARIMPORTFORMLOCAL = 2;
    private static final int LAYOUT_ITEMFOLLOWPOSTLIST = 3;
    private static final int LAYOUT_ITEMINFOFLOWLIST = 4;
    private static final int LAYOUT_ITEMLOADMORE = 5;
    private static final int LAYOUT_ITEMRECOMMENDEDUSER = 6;
    private static final int LAYOUT_ITEMSEARCHEMOJI = 7;
    private static final int LAYOUT_ITEMSQUARELIST = 8;
    private static final int LAYOUT_ITEMSTARIMAGE = 9;
    private static final int LAYOUT_ITEMSTARVIDEO = 10;
    private static final int LAYOUT_ITEMUSERLIST = 11;
    private static final int LAYOUT_ITEMUSERREFRESH = 12;
    private static final int LAYOUT_VIEWSTARIMAGEBOTTOM = 13;
    private static final int LAYOUT_VIEWUSERAVATAR = 14;
    /**
     * Keyed by R.layout id; the initial capacity of 14 matches the entries put below, and further
     * entries only grow the array.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(14);

    static {
        // These puts run once when the mapper class loads, before any lookup, while the name table
        // waits until its holder class is first used.
        layoutIds.put(R.layout.fragment_star, LAYOUT_FRAGMENTSTAR);
        layoutIds.put(R.layout.header_star_import_form_local, LAYOUT_HEADERSTARIMPORTFORMLOCAL);
        layoutIds.put(R.layout.item_followpost_list, LAYOUT_ITEMFOLLOWPOSTLIST);
        layoutIds.put(R.layout.item_infoflow_list, LAYOUT_ITEMINFOFLOWLIST);
        layoutIds.put(R.layout.item_load_more, LAYOUT_ITEMLOADMORE);
        layoutIds.put(R.layout.item_recommended_user, LAYOUT_ITEMRECOMMENDEDUSER);
        layoutIds.put(R.layout.item_search_emoji, LAYOUT_ITEMSEARCHEMOJI);
        layoutIds.put(R.layout.item_square_list, LAYOUT_ITEMSQUARELIST);
        layoutIds.put(R.layout.item_star_image, LAYOUT_ITEMSTARIMAGE);
        layoutIds.put(R.layout.item_star_video, LAYOUT_ITEMSTARVIDEO);
        layoutIds.put(R.layout.item_user_list, LAYOUT_ITEMUSERLIST);
        layoutIds.put(R.layout.item_user_refresh, LAYOUT_ITEMUSERREFRESH);
        layoutIds.put(R.layout.view_star_image_bottom, LAYOUT_VIEWSTARIMAGEBOTTOM);
        layoutIds.put(R.layout.view_user_avatar, LAYOUT_VIEWUSERAVATAR);
    }

    /**
     * Looks the layout up, rejects an untagged root, then requires the exact tag of that layout.
     * Example: R.layout.item_load_more maps to 5, and a root tagged "layout/item_load_more_0"
     * gives a ProgressBarBindingImpl; any other tag throws IllegalArgumentException naming the tag
     * received.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIds.get(layoutId);
        // A layout outside the table skips every check, including the tag test, and ends in null.
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // For a known layout a missing tag is an error, not a null result.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // No default branch: a local number without a case falls through to the null at the
            // end.
            switch (localizedLayoutId) {
                // Each case accepts exactly one tag string; equals on the literal works for any
                // tag object, so a tag that is not a String also reaches the exception.
                case LAYOUT_FRAGMENTSTAR: {
                    if ("layout/fragment_star_0".equals(tag)) {
                        return new RefreshListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_star is invalid. Received: " + tag);
                }
                case LAYOUT_HEADERSTARIMPORTFORMLOCAL: {
                    if ("layout/header_star_import_form_local_0".equals(tag)) {
                        return new ProgressItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for header_star_import_form_local is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMFOLLOWPOSTLIST: {
                    if ("layout/item_followpost_list_0".equals(tag)) {
                        return new NewsItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_followpost_list is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMINFOFLOWLIST: {
                    if ("layout/item_infoflow_list_0".equals(tag)) {
                        return new NewsImageItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_infoflow_list is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMLOADMORE: {
                    if ("layout/item_load_more_0".equals(tag)) {
                        return new ProgressBarBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_load_more is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMRECOMMENDEDUSER: {
                    if ("layout/item_recommended_user_0".equals(tag)) {
                        return new UserInfoBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_recommended_user is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMSEARCHEMOJI: {
                    if ("layout/item_search_emoji_0".equals(tag)) {
                        return new ImageOnlyBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_search_emoji is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMSQUARELIST: {
                    if ("layout/item_square_list_0".equals(tag)) {
                        return new InfoStreamItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_square_list is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMSTARIMAGE: {
                    if ("layout/item_star_image_0".equals(tag)) {
                        return new CardItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_star_image is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMSTARVIDEO: {
                    if ("layout/item_star_video_0".equals(tag)) {
                        return new TitleItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_star_video is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMUSERLIST: {
                    if ("layout/item_user_list_0".equals(tag)) {
                        return new UserInfoBindingImpl2(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_user_list is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMUSERREFRESH: {
                    if ("layout/item_user_refresh_0".equals(tag)) {
                        return new ListItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_user_refresh is invalid. Received: " + tag);
                }
                case LAYOUT_VIEWSTARIMAGEBOTTOM: {
                    if ("layout/view_star_image_bottom_0".equals(tag)) {
                        return new CountBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_star_image_bottom is invalid. Received: " + tag);
                }
                // Adding a fifteenth layout means a new constant, a layoutIds entry, an sKeys
                // entry and a case like this one.
                case LAYOUT_VIEWUSERAVATAR: {
                    if ("layout/view_user_avatar_0".equals(tag)) {
                        return new AdBannerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_user_avatar is invalid. Received: " + tag);
                }
            }
        }
        // Also the result for any layout id not in layoutIds, which the lookup reads as 0.
        return null;
    }

    /**
     * Only the first view's tag is checked, and only for a known layout; past that check the
     * result is null in every case, known layouts included.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        // Same guard as the single-view method: unknown layouts skip the tag test.
        if (localizedLayoutId > 0) {
            Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * Looks a layout up by the name its root tag carries ("layout/item_load_more_0" gives
     * R.layout.item_load_more); 0 when the name is not one of the layouts above.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag is answered here without touching the lookup class, so such calls do not
        // initialize InnerLayoutIdLookup.
        if (tag == null) {
            return 0;
        }
        // Example: "layout/view_user_avatar_0" returns R.layout.view_user_avatar, while
        // "layout/view_user_avatar_1" finds no entry and returns 0.
        Integer id = InnerLayoutIdLookup.sKeys.get(tag);
        return id == null ? 0 : id;
    }

    /**
     * The layouts bind no variables, so the only BR id is 0 ("_all").
     */
    @Override
    public String convertBrIdToString(int localId) {
        return localId == 0 ? "_all" : null;
    }

    /**
     * The base-adapters mapper (androidx.databinding.library.baseAdapters) binds no layouts of
     * its own and that artifact is not on the class path, so this mapper has no dependencies.
     */
    @Override
    public List<DataBinderMapper> collectDependencies() {
        // A new empty list on every call; the capacity of 1 only sizes the backing array.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        return result;
    }

    /**
     * Holder class for the name-to-id table; the JVM runs its static block on first use of sKeys,
     * not when the mapper loads.
     */
    private static class InnerLayoutIdLookup {
        /**
         * Keys are the exact tag strings getDataBinder tests, each mapping to the layout that
         * carries it; this table and layoutIds must list the same layouts.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(14);

        static {
            sKeys.put("layout/fragment_star_0", R.layout.fragment_star);
            sKeys.put("layout/header_star_import_form_local_0", R.layout.header_star_import_form_local);
            sKeys.put("layout/item_followpost_list_0", R.layout.item_followpost_list);
            sKeys.put("layout/item_infoflow_list_0", R.layout.item_infoflow_list);
            sKeys.put("layout/item_load_more_0", R.layout.item_load_more);
            sKeys.put("layout/item_recommended_user_0", R.layout.item_recommended_user);
            sKeys.put("layout/item_search_emoji_0", R.layout.item_search_emoji);
            sKeys.put("layout/item_square_list_0", R.layout.item_square_list);
            sKeys.put("layout/item_star_image_0", R.layout.item_star_image);
            sKeys.put("layout/item_star_video_0", R.layout.item_star_video);
            sKeys.put("layout/item_user_list_0", R.layout.item_user_list);
            sKeys.put("layout/item_user_refresh_0", R.layout.item_user_refresh);
            sKeys.put("layout/view_star_image_bottom_0", R.layout.view_star_image_bottom);
            sKeys.put("layout/view_user_avatar_0", R.layout.view_user_avatar);
        }
    }
}
