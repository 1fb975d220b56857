/*
 * Binds PendantBean items into the rows of an editable pendant grid. Each row loads the cover with
 * Glide, falling back to a default drawable when the cover URL is empty. A non-empty name hides
 * the textPendantName view and shows the name in textPendantDesc. In edit mode the edit icon
 * replaces the selection tick, and the edit icon's selected state follows isEditSelect.
 */
package app.pendant;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import im.priredor.topnews.R;
import im.priredor.topnews.repository.def.pendant.PendantBean;

import java.util.List;

public final class PendantEditAdapter extends BaseQuickAdapter<PendantBean, BaseViewHolder> {
    @Override
    public void convert(BaseViewHolder helper, PendantBean pendantBean) {
        if (pendantBean != null) {
            ImageView imageView = (ImageView) helper.getView(R.id.imageView);
            // getCover() and getName() must not return null, since length() is called on both.
            if (pendantBean.getCover().length() > 0) {
                Glide.with(mContext).load(pendantBean.getCover()).into(imageView);
            } else {
                Glide.with(mContext).load(Integer.valueOf(R.drawable.img_default_cover)).into(imageView);
            }
            // An empty name shows textPendantName but leaves textPendantDesc unchanged, so a
            // reused row keeps its earlier text there.
            if ((pendantBean.getName().length() > 0 ? 1 : 0) != 0) {
                helper.setVisible(R.id.textPendantName, false);
                helper.setText(R.id.textPendantDesc, pendantBean.getName());
            } else {
                helper.setVisible(R.id.textPendantName, true);
            }
            if (pendantBean.isEdit()) {
                helper.setVisible(R.id.imageSelectorIcon, false);
                helper.setVisible(R.id.ivEdit, true);
            } else {
                // Outside edit mode the tick shows only for a selected pendant, and the edit icon
                // stays hidden.
                helper.setVisible(R.id.imageSelectorIcon, pendantBean.isSelect());
                helper.setVisible(R.id.ivEdit, false);
            }
            ImageView editView = (ImageView) helper.getView(R.id.ivEdit);
            // The edit icon is hidden outside edit mode, but its selected state is still set, so
            // it is correct when the icon appears.
            editView.setSelected(pendantBean.isEditSelect());
        }
    }

    public PendantEditAdapter(int layoutResId, List<PendantBean> data) {
        super(layoutResId, data);
    }
}
