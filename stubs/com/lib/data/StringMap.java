// Stand-in for the in-house com.lib.data.StringMap (not in the tree, on no registry): a String map, in insertion
// order, whose toString gives its key=value pairs joined with '&' (a null value gives "key=").
package com.lib.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringMap extends LinkedHashMap<String, String> {

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : entrySet()) {
            if (text.length() > 0) {
                text.append('&');
            }
            text.append(entry.getKey()).append('=').append(entry.getValue() == null ? "" : entry.getValue());
        }
        return text.toString();
    }
}
