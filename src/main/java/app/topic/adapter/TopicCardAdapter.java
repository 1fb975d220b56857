package app.topic.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import g.e.a.a.a.b;
import g.e.a.a.a.d_2;

import im.priredor.topnews.repository.def.topic.TopicBean;

/**
 * @Package: app.topic.adapter
 * @ClassName: TopicCardAdapter
 * @Description: 话题卡片 Adapter
 */
public final class TopicCardAdapter extends b<TopicBean, d_2> {
    public TopicCardAdapter() {
        super(2131493117);
    }

    @Override
    public void a(d_2 helper, TopicBean item) {
        if (item != null) {
            helper.setText(2131297987, "#" + item.getName());
            helper.setText(2131297976, item.getIntro());
            ImageView ivIcon = (ImageView) helper.getView(2131296943);
            // With no cover the icon is INVISIBLE, so it still keeps its space in the layout.
            if (TextUtils.isEmpty(item.getCover())) {
                ivIcon.setVisibility(View.INVISIBLE);
            } else {
                g.c.a.b.e(v).a(item.getCover()).a(ivIcon);
                // Visibility is reset here because a recycled view may have been hidden by the
                // empty-cover branch.
                ivIcon.setVisibility(View.VISIBLE);
            }
        }
    }
}
