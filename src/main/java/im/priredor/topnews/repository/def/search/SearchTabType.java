package im.priredor.topnews.repository.def.search;

/**
 * The search page's tabs, in tab order. type is the wire string sent as "type" with search/sugg;
 * title is the tab's label.
 */
public enum SearchTabType {
    POST("post", "Posts"),
    USER("user", "Users"),
    EMOJI("emoji", "Emoji");

    public final String type;
    public final String title;

    SearchTabType(String type, String title) {
        this.type = type;
        this.title = title;
    }

    public final String getType() {
        return this.type;
    }

    public final String getTitle() {
        return this.title;
    }
}
