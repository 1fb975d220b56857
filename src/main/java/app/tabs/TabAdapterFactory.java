/*
 * Lazy initializer that returns a new InfoStreamFragment.TabAdapter; its single INSTANCE backs the
 * fragment's tabAdapterLazy.
 */
package app.tabs;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * 创建tab的适配器
 */
public final class TabAdapterFactory extends Lambda<InfoStreamFragment.TabAdapter> implements Function0<InfoStreamFragment.TabAdapter> {
    @Override
    public final InfoStreamFragment.TabAdapter invoke() { return new InfoStreamFragment.TabAdapter(); }
    final public static TabAdapterFactory INSTANCE = new TabAdapterFactory();

    public TabAdapterFactory() {
        super(0);
    }
}
