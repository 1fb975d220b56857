/*
 * A sectioned pendant list whose entries are PendantBeanWrap objects, each holding either a header
 * title or a PendantBean in t. BaseSectionQuickAdapter sends header entries to convertHead and
 * item entries to convert, which call bindHeader and bindItem. Items bind the same way as in the
 * edit grid: cover or default image, name text, and a selection tick. There is no edit mode here.
 */
package app.pendant;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseSectionQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.SectionEntity;

import im.priredor.topnews.R;
import im.priredor.topnews.repository.def.pendant.PendantBean;
import im.priredor.topnews.repository.def.pendant.PendantBeanWrap;

import java.util.List;

public final class PendantMultiAdapter extends BaseSectionQuickAdapter<PendantBeanWrap, BaseViewHolder> {
    /**
     * Puts the wrap's header text in the section title.
     */
    public void bindHeader(BaseViewHolder helper, PendantBeanWrap pendantBeanWrap) {
        helper.setText(R.id.text, pendantBeanWrap.header);
        // The first header has no divider above it.
        helper.setVisible(R.id.divider, helper.getLayoutPosition() != 0);
    }

    /**
     * Reads the bean from the wrap's t field; a wrap whose t is null leaves the row as it was.
     */
    public void bindItem(BaseViewHolder helper, PendantBeanWrap pendantBeanWrap) {
        PendantBean pendantBean = pendantBeanWrap.t;
        if (pendantBean != null) {
            ImageView imageView = (ImageView) helper.getView(R.id.imageView);
            // getCover() and getName() must be non-null, since length() is called on them.
            if (pendantBean.getCover().length() > 0) {
                Glide.with(mContext).load(pendantBean.getCover()).into(imageView);
            } else {
                Glide.with(mContext).load(Integer.valueOf(R.drawable.img_default_cover)).into(imageView);
            }
            // With a name, textPendantName is hidden and the name goes into textPendantDesc. With
            // an empty name, textPendantName is shown instead.
            if ((pendantBean.getName().length() > 0 ? 1 : 0) != 0) {
                helper.setVisible(R.id.textPendantName, false);
                helper.setText(R.id.textPendantDesc, pendantBean.getName());
            } else {
                helper.setVisible(R.id.textPendantName, true);
            }
            // Only the selection tick tracks state here; there are no edit icons in this row
            // layout.
            helper.setVisible(R.id.imageSelectorIcon, pendantBean.isSelect());
        }
    }

    @Override
    public void convertHead(BaseViewHolder helper, PendantBeanWrap entity) {
        bindHeader(helper, entity);
    }

    @Override
    public void convert(BaseViewHolder helper, PendantBeanWrap item) {
        bindItem(helper, item);
    }

    public PendantMultiAdapter(int layoutResId, int sectionHeadResId, List<PendantBeanWrap> data) {
        super(layoutResId, sectionHeadResId, data);
    }
}
