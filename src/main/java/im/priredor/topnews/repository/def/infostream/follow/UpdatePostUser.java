/*
 * Mutable pair of a post_id and the UserRecommend who wrote it; both start null, and the accessors
 * read and write the public fields directly.
 */
package im.priredor.topnews.repository.def.infostream.follow;

public final class UpdatePostUser {
    public String post_id;
    public UserRecommend author;

    public UpdatePostUser() {
    }

    public final String getPost_id() {
        return this.post_id;
    }

    public final void setPost_id(String str) {
        this.post_id = str;
    }

    public final UserRecommend getAuthor() {
        return this.author;
    }

    public final void setAuthor(UserRecommend userRecomand) {
        this.author = userRecomand;
    }
}
