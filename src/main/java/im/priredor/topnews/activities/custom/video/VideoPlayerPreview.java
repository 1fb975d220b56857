/*
 * A video player built on JzvdStd for a full-page preview. In several states where the base player
 * hides the top bar, it shows the bar again so the back button stays visible; that button closes
 * the hosting Activity. Most state callbacks pass straight through to the base player, and some
 * add log lines under the JZVD tag. Clicks go through the base handler inside a try block, and any
 * exception is reported to Bugly instead of propagating. Touches are forwarded to the base player,
 * then logged when a finger lifts from the surface after a seek or volume drag.
 */
package im.priredor.topnews.activities.custom.video;


import im.priredor.topnews.R;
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

import kotlin.jvm.internal.Intrinsics;

public final class VideoPlayerPreview extends JzvdStd {

    @Override
    public int getLayoutId() {
        // The base player finds its views, such as the back button, top container and surface, in
        // the app's jz_layout_std layout.
        return R.layout.jz_layout_std;
    }

    @Override
    public void setUp(String url, String image, int screen) {
        super.setUp(url, image, screen);
        // Made visible after the base setUp, so any visibility set there is overridden.
        ImageView view = super.backButton;
        Intrinsics.checkExpressionValueIsNotNull(view, "backButton");
        view.setVisibility(View.VISIBLE);
        super.backButton.setOnClickListener(new OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = VideoPlayerPreview.this.getContext();
                // When the context is not an Activity, tapping back does nothing.
                Activity activity = (Activity)(!(context instanceof Activity) ? null : context);
                if(activity != null) {
                    activity.finish( );
                }
            }
        });
    }

    @Override
    public void changeUiToPlayingShow() {
        super.changeUiToPlayingShow();
    }

    @Override
    public void changeUiToPauseShow(){
        super.changeUiToPauseShow();
    }

    @Override
    public void changeUiToPlayingClear() {
        super.changeUiToPlayingClear();
        // After the base class clears the controls, the top bar is shown again; the error, normal,
        // preparing and pause-clear states do the same.
        ViewGroup topContainer = super.topContainer;
        Intrinsics.checkExpressionValueIsNotNull(topContainer, "topContainer");
        topContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeUiToError() {
        super.changeUiToError();
        ViewGroup topContainer = super.topContainer;
        Intrinsics.checkExpressionValueIsNotNull(topContainer, "topContainer");
        topContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeUiToComplete() {
        super.changeUiToComplete();
    }

    @Override
    public void startVideo() {
        super.startVideo();
        Log.i("JZVD", "startVideo");
    }

    @Override
    public void changeUiToNormal() {
        super.changeUiToNormal();
        ViewGroup topContainer = super.topContainer;
        Intrinsics.checkExpressionValueIsNotNull(topContainer, "topContainer");
        topContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeUiToPreparing() {
        super.changeUiToPreparing();
        ViewGroup topContainer = super.topContainer;
        Intrinsics.checkExpressionValueIsNotNull(topContainer, "topContainer");
        topContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeUiToPauseClear() {
        super.changeUiToPauseClear();
        ViewGroup topContainer = super.topContainer;
        Intrinsics.checkExpressionValueIsNotNull(topContainer, "topContainer");
        topContainer.setVisibility(View.VISIBLE);
    }


    @Override
    public void onStatePreparing() {
        super.onStatePreparing();
    }

    @Override
    public void setBatteryLevel() {
        // Replaces the base behaviour with a log line only, so no battery level is set here.
        Log.i("JZVD", "click blank");
    }

    @Override
    public void onStatePause() {
        super.onStatePause();
    }

    @Override
    public void onClick(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // Exceptions from the base click handling are caught, tagged with user data and sent to
        // Bugly as a caught exception, so they do not propagate from this handler.
        try {
            super.onClick(v);
        } catch (Exception e) {
            CrashReport.putUserData(v.getContext(),"JzvdStd","VideoPlayerPreview onClick");
            CrashReport.postCatchedException(e);
        }

        v.getId();

    }

    /**
     * Left empty, so the start button image is not updated when the state changes.
     */
    @Override
    public void updateStartImage() {
    }

    @Override
    public void onInfo(int screen, int state) {
        super.onInfo(screen, state);
    }


    @Override
    public void onStateAutoComplete() {
            super.onStateAutoComplete();
        Log.i("JZVD", "Auto complete");
    }

    @Override
    public void onStateNormal() {
        super.onStateNormal();
    }

    @Override
    public void onStateError() {
        super.onStateError();
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
    }

    @Override
    public void onError(int state, int type) {
        super.onError(state, type);
    }

    @Override
    public void init(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        super.init(context);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        Intrinsics.checkParameterIsNotNull(seekBar, "seekBar");
        super.onStopTrackingTouch(seekBar);
        Log.i("JZVD", "Seek position " );
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        Intrinsics.checkParameterIsNotNull(event, "event");
        super.onTouch(v, event);
        // Action 1 is MotionEvent.ACTION_UP, so logging happens once the finger lifts from the
        // video surface.
        if(v.getId() == R.id.surface_container && event.getAction() == 1 ) {
            // The base player sets these flags during a drag to mark it as a seek or a volume
            // change.
            if(mChangePosition) {
                Log.i("JZVD", "Touch screen seek position");
            }

            if(mChangeVolume) {
                Log.i("JZVD", "Touch screen change volume");
            }
        }

        // Returns false whatever the base onTouch returned, so the event is reported as not
        // consumed.
        return false;
    }

    public VideoPlayerPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(attrs, "attrs");
    }

    public VideoPlayerPreview(Context context) {
        super(context);
        Intrinsics.checkParameterIsNotNull(context, "context");
    }

}
