/*
 * Supplies the "new" feed type to the shared info-stream paging logic through getFeedType.
 */
package app.feed.viewmodel;

public final class NewFeedViewModel extends InfoStreamViewModel {
    public String type = "new";

    @Override
    public String getFeedType() {
        return type;
    }
}
