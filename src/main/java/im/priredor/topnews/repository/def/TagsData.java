/*
 * BaseData whose payload is a list of tag strings.
 */
package im.priredor.topnews.repository.def;

import java.util.ArrayList;
import java.util.List;

public class TagsData extends BaseData<List<String>> {
    public TagsData(Meta meta, List<String> data, String domain) {
        super(meta, data, domain);
    }

    /**
     * Unlike the other empty() helpers, this one has a non-null Meta and an empty list; only the
     * domain is null.
     */
    public static TagsData empty() {
        return new TagsData(new Meta(), new ArrayList<>(), null);
    }
}
