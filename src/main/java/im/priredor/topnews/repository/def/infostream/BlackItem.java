/*
 * Plain record of one user entry with id, name, avatar, gender and status. Only avatar and status
 * can change after construction, since the other fields are final and have no setters.
 */
package im.priredor.topnews.repository.def.infostream;

public final class BlackItem {

    public final String uid;

    public final String nickname;

    public String avatar;

    /**
     * Final int with no setter, fixed at construction or set by a deserializer.
     */
    public final int gender;

    public int status;

    public BlackItem(String uid, String nickname, String avatar, int gender, int status) {
        this.uid = uid;
        this.nickname = nickname;
        this.avatar = avatar;
        this.gender = gender;
        this.status = status;
    }

    /**
     * Gives null strings and a gender and status of 0, which are the values a deserializer starts
     * from.
     */
    public BlackItem() {
        this(null, null, null, 0,
                0);
    }

    public final String getAvatar() {
        return avatar;
    }

    public final int getGender() {
        return gender;
    }

    public final String getNickname() {
        return nickname;
    }

    public final int getStatus() {
        return status;
    }

    public final String getUid() {
        return uid;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setStatus(int status) {
        this.status = status;
    }
}
