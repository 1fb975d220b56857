package im.priredor.topnews.activities.custom.video;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import cn.jzvd.JzvdStd;

import com.tencent.bugly.crashreport.CrashReport;

import j.x.d.Intrinsics;

public final class VideoPlayerPreview extends JzvdStd {

    @Override
    public int getLayoutId() {
        return 2131493143;
    }

    @Override
    public void a(String url, String image, int screen) {
        super.a(url, image, screen);
        ImageView view = super.S;
        Intrinsics.a(view, "backButton");
        view.setVisibility(View.VISIBLE);
        super.S.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = VideoPlayerPreview.this.getContext();
                Activity activity = (Activity)(!(context instanceof Activity) ? null : context);
                if(activity != null) {
                    activity.finish( );
                }
            }
        });
    }

    @Override
    public void P() {
        super.P();
    }

    @Override
    public void N(){
        super.N();
    }

    /**
     * Here and in K, L, Q and M, super runs first, so the container ends up visible whatever the
     * base call set.
     */
    @Override
    public void O() {
        super.O();
        ViewGroup topContainer = super.k;
        Intrinsics.a(topContainer, "topContainer");
        topContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void K() {
        super.K();
        ViewGroup topContainer = super.k;
        Intrinsics.a(topContainer, "topContainer");
        topContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void J() {
        super.J();
    }

    @Override
    public void B() {
        super.B();
        Log.i("JZVD", "startVideo");
    }

    @Override
    public void L() {
        super.L();
        ViewGroup topContainer = super.k;
        Intrinsics.a(topContainer, "topContainer");
        topContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void Q() {
        super.Q();
        ViewGroup topContainer = super.k;
        Intrinsics.a(topContainer, "topContainer");
        topContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void M() {
        super.M();
        ViewGroup topContainer = super.k;
        Intrinsics.a(topContainer, "topContainer");
        topContainer.setVisibility(View.VISIBLE);
    }


    @Override
    public void u() {
        super.u();
    }

    /**
     * Does not call super, so the base behavior is replaced by a single log line.
     */
    @Override
    public void U() {
        Log.i("JZVD", "click blank");
    }

    @Override
    public void r() {
        super.r();
    }

    /**
     * Any exception from the base click handling is reported through CrashReport and then
     * swallowed, so a failing click never crashes the player.
     */
    @Override
    public void onClick(View v) {
        Intrinsics.b(v, "v");
        try {
            super.onClick(v);
        } catch (Exception e) {
            CrashReport.putUserData(v.getContext(),"JzvdStd","VideoPlayerPreview onClick");
            CrashReport.postCatchedException(e);
        }

        v.getId();

    }

    /**
     * This empty override suppresses the base behavior entirely.
     */
    @Override
    public void X() {
    }

    @Override
    public void b(int screen, int state) {
        super.b(screen, state);
    }


    @Override
    public void o() {
            super.o();
        Log.i("JZVD", "Auto complete");
    }

    @Override
    public void q() {
        super.q();
    }

    @Override
    public void p() {
        super.p();
    }

    @Override
    public void s() {
        super.s();
    }

    @Override
    public void a(int state, int type) {
        super.a(state, type);
    }

    @Override
    public void a(Context context) {
        Intrinsics.b(context, "context");
        super.a(context);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.b(seekBar, "seekBar");
        super.onStopTrackingTouch(seekBar);
        Log.i("JZVD", "Seek position " );
    }

    /**
     * The base handler still runs, but false is returned whatever it decided. The log lines fire
     * only for that view id with action 1.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intrinsics.b(v, "v");
        Intrinsics.b(event, "event");
        super.onTouch(v, event);
        if(v.getId() == 2131297523 && event.getAction() == 1 ) {
            if(z) {
                Log.i("JZVD", "Touch screen seek position");
            }

            if(y_2) {
                Log.i("JZVD", "Touch screen change volume");
            }
        }

        return false;
    }

    public VideoPlayerPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.b(context, "context");
        Intrinsics.b(attrs, "attrs");
    }

    public VideoPlayerPreview(Context context) {
        super(context);
        Intrinsics.b(context, "context");
    }

}
