/*
 * Keeps one mutable map of string parameters for callers to share.
 */
package app.viewmodel;

import java.util.HashMap;

public final class ParamHolder {

    public HashMap<String, String> params = new HashMap<String, String>();

    public final HashMap<String, String> getParams() {
        // Returns the live field, so callers' edits change this holder's map.
        return this.params;
    }

}
