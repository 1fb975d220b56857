/*
 * Bundles four StringBuffers, a StringBuilder and a parameter HashMap, all created empty in the
 * constructor. The getters return these same instances, so every holder of a TextBuffers writes
 * into shared state. StringBuffer methods are synchronized, while the StringBuilder and the
 * HashMap have no locking of their own.
 */
package app.viewmodel;

import java.util.HashMap;

final public class TextBuffers {
    public final StringBuffer headBuffer;
    public final StringBuffer bodyBuffer;

    public final StringBuffer tailBuffer;
    public final StringBuilder builder;

    public final StringBuffer footBuffer;

    public final HashMap<String, String> parameterMap;

    public final HashMap<String, String> getParameterMap() {
        return this.parameterMap;
    }


    public final StringBuffer getBodyBuffer() {
        return this.bodyBuffer;
    }

    public final StringBuffer getFootBuffer() {
        return this.footBuffer;
    }


    public final StringBuffer getHeadBuffer() {
        return this.headBuffer;
    }


    public final StringBuilder getBuilder() {
        return this.builder;
    }

    public final StringBuffer getTailBuffer() {
        return this.tailBuffer;
    }

    public TextBuffers() {
        this.headBuffer = new StringBuffer();
        this.bodyBuffer = new StringBuffer();
        this.tailBuffer = new StringBuffer();
        this.builder = new StringBuilder();
        this.footBuffer = new StringBuffer();
        this.parameterMap = new HashMap<>();
    }


}
