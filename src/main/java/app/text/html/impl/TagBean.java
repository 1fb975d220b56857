/*
 * Holds a tag's type, name and id in final fields. Only type is required to be non-null, and
 * toString prints all three.
 */
package app.text.html.impl;

import kotlin.jvm.internal.Intrinsics;

public final class TagBean {
    public final String id;
    public final String name;
    public final String type;

    public final String getId() {
        return this.id;
    }

    public final String getType() {
        return this.type;
    }

    @Override
    public String toString() {
        return "TagBean(type='" + this.type + "', name=" + this.name + ", id=" + this.id + ')';
    }

    public TagBean(String type, String name, String id) {
        // Fails at once on a null type, while name and id are stored even when null.
        Intrinsics.checkParameterIsNotNull(type, "type");
        this.type = type;
        this.name = name;
        this.id = id;
    }
}
