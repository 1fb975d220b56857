/*
 * Initializer for the lazy PermissionHelper singleton. Each invoke creates a new helper, and the
 * lazy that wraps it calls it once, on first access.
 */
package app.permission;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class InstanceInitializer extends Lambda<PermissionHelper> implements Function0<PermissionHelper> {
    public static final InstanceInitializer INSTANCE = new InstanceInitializer();

    public InstanceInitializer() {
        super(0);
    }

    @Override
    public final PermissionHelper invoke() {
        return new PermissionHelper();
    }
}
