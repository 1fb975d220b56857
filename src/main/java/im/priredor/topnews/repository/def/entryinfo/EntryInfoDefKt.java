/*
 * Builds a fallback EntryInfoDef from a new Meta and an EntryInfoData wrapping an EntryItem
 * constructed with 1. Every call creates fresh objects, so callers may change the result without
 * affecting other callers.
 */
package im.priredor.topnews.repository.def.entryinfo;

import im.priredor.topnews.repository.def.Meta;

public final class EntryInfoDefKt {

    public static final EntryInfoDef defaultValue() {
        return new EntryInfoDef(new Meta(), new EntryInfoData(new EntryItem(1)));
    }

}
