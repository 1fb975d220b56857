/*
 * Per-second recording clock for RecordView. Each run reads the view's state. In DEFAULT it starts
 * a recording. In RECORDING it measures the time elapsed since the stored start, warns at the
 * warning second and stops at the maximum; otherwise it swaps the hint text for the elapsed time
 * and reposts itself a second later.
 */
package im.priredor.widgets.common.record;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.widget.util.TimeUtils;

import im.priredor.widgets.R;

import kotlin.jvm.internal.Intrinsics;

public final class RecodeTickRunnable implements Runnable {

    public final RecodeTaskFactory factory;

    @Override
    public final void run() {
        switch (this.factory.recordView.getState()) {
            case DEFAULT:
                // A run while idle starts recording rather than doing nothing.
                RecordView.onStartClicked(this.factory.recordView);
                break;
            case RECORDING:
                long durationMs = System.currentTimeMillis() - RecordView.getStartTime(this.factory.recordView);
                // Truncated to whole seconds, so 55900 ms elapsed gives 55.
                int durationSeconds = (int)(durationMs / 1000);
                // Equality on whole seconds: the toast appears on a run whose elapsed second
                // matches, which with the default of 55 is around 55 s into recording.
                if (durationSeconds == this.factory.recordView.getWarningTime()) {
                    Context context = this.factory.recordView.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "context");
                    Toast tip = Toast.makeText(context, "语音不要超时", Toast.LENGTH_SHORT);
                    tip.show();
                    Intrinsics.checkExpressionValueIsNotNull(tip, "Toast\n        .makeText…         show()\n        }");
                }

                // Compared in milliseconds: the default maximum of 60 gives 60000. Reaching it
                // stops the recording without reposting, which ends the ticks.
                if (durationMs >= this.factory.recordView.getMaxTime() * 1000) {
                    Context context = this.factory.recordView.getContext();
                    Intrinsics.checkExpressionValueIsNotNull(context, "context");
                    Toast tip = Toast.makeText(context, "最多只能录" + this.factory.recordView.getMaxTime() + "秒", Toast.LENGTH_SHORT);
                    tip.show();
                    Intrinsics.checkExpressionValueIsNotNull(tip, "Toast\n        .makeText…         show()\n        }");
                    RecordView.onStopClicked(this.factory.recordView);
                } else {
                    TextView tip = (TextView)this.factory.recordView.findView(R.id.text_record);
                    if (tip != null) {
                        tip.setVisibility(View.INVISIBLE);
                    }

                    tip = (TextView)this.factory.recordView.findView(R.id.text_time);
                    if (tip != null) {
                        tip.setVisibility(View.VISIBLE);
                    }

                    tip = (TextView)this.factory.recordView.findView(R.id.text_time);
                    if (tip != null) {
                        tip.setText(TimeUtils.formatTime(durationSeconds));
                    }

                    // Reposts the same cached task, so stopRecord's removeCallbacks can cancel it.
                    this.factory.recordView.postDelayed(RecordView.fetchRecodeTask(this.factory.recordView), 1000L);
                }
        }

    }

    public RecodeTickRunnable(RecodeTaskFactory factory) {
        this.factory = factory;
    }
}
