/*
 * Serializable role record with an id, a name, images, a checked flag and a list of content
 * strings read from JSON. Only avatar and img can change after construction, since only they are
 * non-final and have setters.
 */
package im.priredor.topnews.repository.def.godlayout;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public final class GodRole implements Serializable {

    public final String role_id;

    public final String name;

    public String avatar;

    public String img;

    /**
     * Stored as an int, not a boolean, exactly as passed to the constructor.
     */
    public final int checked;

    /**
     * The JSON key "contents" fills this field. Its getter is named getContents to match that key.
     */
    @SerializedName("contents")
    public final ArrayList<String> _contents;

    public GodRole(String role_id,
            String name,
            String avatar,
            String img,
            int checked,
            ArrayList<String> _contents) {
        this.role_id = role_id;
        this.name = name;
        this.avatar = avatar;
        this.img = img;
        this.checked = checked;
        this._contents = _contents;
    }

    public final String getAvatar() {
        return avatar;
    }

    public final int getChecked() {
        return checked;
    }

    /**
     * Never returns null. When _contents is null, each call hands back a new empty list, so items
     * added to that list are not kept on the role.
     */
    public final ArrayList<String> getContents() {
        return _contents == null ? new ArrayList<>() : _contents;

    }

    public final String getImg() {
        return img;
    }

    public final String getName() {
        return name;
    }

    public final String getRole_id() {
        return role_id;
    }

    public final void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public final void setImg(String img) {
        this.img = img;
    }
}
