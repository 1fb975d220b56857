/*
 * Serializable path record with an int id, a name, an int flag and a float index. Equality and
 * hashing rest on name alone, so two paths with the same name match even when id, flag or index
 * differ.
 */
package im.priredor.topnews.repository.def.voice;

import java.io.Serializable;

public class VoicePath implements Serializable {
    public static final int FLAG_STAR_VOICE = 0x00010001;
    public int id;
    public String name;
    public int flag = 0;
    public float index;

    public VoicePath() {
    }

    /**
     * Copies all four fields through the getters; a null argument throws NullPointerException.
     */
    public VoicePath(VoicePath voicePath) {
        this.id = voicePath.getId();
        this.name = voicePath.getName();
        this.flag = voicePath.getFlag();
        this.index = voicePath.getIndex();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof VoicePath) {
            VoicePath voicePath = (VoicePath) obj;
            if (this.name != null) {
                return this.name.equals(voicePath.name);
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Falls back to the identity hash when name is null, which keeps it consistent with
        // equals.
        if (name != null) {
            return name.hashCode();
        }
        return super.hashCode();
    }

    public int getFlag() {
        return flag;
    }

    public int getId() {
        return id;
    }

    public float getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    /**
     * Only name is checked; id, flag and index play no part.
     */
    public boolean isEmpty() {
        return this.name == null;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIndex(float index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

}
