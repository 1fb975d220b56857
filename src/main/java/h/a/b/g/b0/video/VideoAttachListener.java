package h.a.b.g.b0.video;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.Jzvd;

import f.a.m_2;
import f.a.s;

import im.priredor.topnews.R;
import im.priredor.topnews.activities.custom.video.VideoPlayerPlay2;

public final class VideoAttachListener implements RecyclerView.q {
    @Override
    public void a(View view) {
        VideoPlayerPlay2 videoPlayerPlay2 = view.findViewById(R.id.videoplayer);
        if (null != videoPlayerPlay2 && null != s.b()) {
            m_2 jzDataSource = videoPlayerPlay2.o;

            m_2 jzDataSourceSecond = s.b().o;

            if (jzDataSource.a(jzDataSourceSecond.b()) && null != s.b() && s.b().c != 2) {
                Jzvd.H();
            }
        }
    }

    @Override
    public void b(View view) {
    }
}
