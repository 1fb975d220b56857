/*
 * Stores one search history entry as a name, a numeric search type and a float order. Two entries
 * match on name and type alone, so the same query under a different order value counts as a
 * duplicate. The companion maps a SearchTabType to one of the three SEARCH_TYPE_* codes.
 */
package im.priredor.topnews.repository.def;

import im.priredor.topnews.repository.def.search.SearchTabType;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public class HistoryEntity {

    public static final Companion Companion = new Companion(null);
    public static final int SEARCH_TYPE_POST = 4;
    public static final int SEARCH_TYPE_USER = 5;
    public static final int SEARCH_TYPE_EMOJI = 6;

    public String name;

    public int type;

    public float order;

    public HistoryEntity(String name, int type, float order) {
        this.name = name;
        this.type = type;
        this.order = order;
    }

    @Override
    public boolean equals(Object obj) {
        // order is left out of the comparison, so re-ranking an entry does not change its identity
        // in sets or lists.
        if (obj instanceof HistoryEntity) {
            HistoryEntity historyEntity = (HistoryEntity) obj;
            return Intrinsics.areEqual(this.name, historyEntity.name)
                    && this.type == historyEntity.type;
        }
        return false;
    }

    public final String getName() {
        return this.name;
    }

    public final float getOrder() {
        return this.order;
    }

    public final int getType() {
        return this.type;
    }

    @Override
    public int hashCode() {
        String name = this.name;
        int type = this.type;
        // Hashes the concatenation of name and type, which matches equals because both use only
        // name and type. Example: name "cat", type 4 hashes "cat4", and a null name gives "null4".
        // Different pairs such as ("a1", 1) and ("a", 11) share the string "a11" but are still
        // unequal.
        return (name + type).hashCode();
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setOrder(float order) {
        this.order = order;
    }

    public final void setType(int type) {
        this.type = type;
    }

    /**
     * Mask bit 4 replaces order with 0.0f; name and type are always taken as given and the marker
     * is ignored.
     */
    public HistoryEntity(String name, int type, float order, int mask, DefaultConstructorMarker marker) {
        this(name, type, (mask & 4) != 0 ? 0.0f : order);
    }

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * POST gives 4, USER gives 5 and EMOJI gives 6; any other value, null included, throws
         * NoWhenBranchMatchedException.
         */
        public final int getSearchType(SearchTabType type) {
            if (type == SearchTabType.POST) {
                return SEARCH_TYPE_POST;
            }
            if (type == SearchTabType.USER) {
                return SEARCH_TYPE_USER;
            }
            if (type == SearchTabType.EMOJI) {
                return SEARCH_TYPE_EMOJI;
            }
            throw new NoWhenBranchMatchedException();
        }
    }
}
