/*
 * Mutable holder of a duration, a text and a string parameter map; the map is final and returned
 * directly, so callers add entries in place.
 */
package app.viewmodel;

import java.util.HashMap;

public final class TrackInfo {
    public long duration;
    public String text;

    public final HashMap<String, String> params = new HashMap<String, String>();

    public final long getDuration() {
        return this.duration;
    }

    public final void setDuration(long value) {
        this.duration = value;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String value) {
        this.text = value;
    }

    public final HashMap<String, String> getParams() {
        return this.params;
    }
}
