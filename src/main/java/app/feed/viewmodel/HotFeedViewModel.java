/*
 * Supplies the "hot" feed type to the shared info-stream paging logic through getFeedType.
 */
package app.feed.viewmodel;

public final class HotFeedViewModel extends InfoStreamViewModel {
    public String type = "hot";

    @Override
    public String getFeedType() {
        return type;
    }
}
