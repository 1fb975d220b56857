/*
 * Emoji text paired with a millisecond timestamp. use() refreshes the timestamp to mark the entry
 * as just used.
 */
package im.priredor.topnews.repository.def.emoji;

public final class EmojiEntity {

    public String content;

    public long timeStamp;

    public EmojiEntity(String content, long timeStamp) {
        this.content = content;
        this.timeStamp = timeStamp;
    }

    /**
     * Starts with empty content and timestamp 0, which is older than any time use() records.
     */
    public EmojiEntity() {
        this("", 0);
    }

    public final String getContent() {
        return content;
    }

    public final long getTimeStamp() {
        return timeStamp;
    }

    public final void setContent(String content) {
        this.content = content;
    }

    public final void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    /**
     * Overwrites timeStamp with the current wall-clock millis and returns the same object, so a
     * call can be chained inline.
     */
    public final EmojiEntity use() {
        timeStamp = System.currentTimeMillis();
        return this;
    }
}
