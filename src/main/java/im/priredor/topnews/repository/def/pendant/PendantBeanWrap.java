/*
 * Wraps a PendantBean as a sectioned list entry, built either as a header row carrying a title or
 * as an item row holding the bean.
 */
package im.priredor.topnews.repository.def.pendant;

import com.chad.library.adapter.base.entity.SectionEntity;

import kotlin.jvm.internal.Intrinsics;

public final class PendantBeanWrap extends SectionEntity<PendantBean> {
    public PendantBeanWrap(boolean isHeader, String header) {
        super(isHeader, header);
        // The null check runs after the base constructor, so a null header throws only once super
        // has already received it.
        Intrinsics.checkParameterIsNotNull(header, "header");
    }

    public PendantBeanWrap(PendantBean pendantBean) {
        super(pendantBean);
        Intrinsics.checkParameterIsNotNull(pendantBean, "t");
    }
}
