/*
 * Two message kinds, each carrying the lowercase string in its type field, "post" or "activity".
 */
package im.priredor.topnews.repository.def;

public enum MessageType {
    POST("post"),
    ACTIVITY("activity");

    public final String type;

    MessageType(String type) {
        this.type = type;
    }

    public final String getType() {
        return this.type;
    }
}
