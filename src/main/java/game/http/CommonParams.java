/*
 * Holds a mutable StringMap of request parameters for subclasses to fill.
 */
package game.http;

import com.lib.data.StringMap;

public class CommonParams {

    public StringMap params = new StringMap();

    public final StringMap getParams() {
        return params;
    }
}
