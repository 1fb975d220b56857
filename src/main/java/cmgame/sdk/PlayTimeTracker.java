/*
 * Measures active play time from touch events and reports it once input goes quiet. startPlay
 * resets the counters for a game. Each ACTION_DOWN or ACTION_MOVE adds the time since the previous
 * touch when that gap is under a minute. Once 5 seconds have gathered, each such touch replaces
 * any queued PlayTimeReporter with a new one posted to the main-thread handler 30 seconds out. The
 * reporter moves the reported seconds into reportedSeconds, so getPlayedSeconds sums reported and
 * pending time.
 */
package cmgame.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public final class PlayTimeTracker {
    public static final PlayTimeTracker instance = new PlayTimeTracker();

    /**
     * Gaps of one minute or more between touches count as idle and add nothing.
     */
    public static final long minTickMillis = TimeUnit.MINUTES.toMillis(1);

    public static String gameCategory = "";
    public static String gameId = "";
    public static long playDuration;
    public static long lastUptime;
    public static int reportedSeconds;

    public static final Handler handler = new Handler(Looper.getMainLooper());

    public static Runnable pendingReport;

    // accessors used by PlayTimeReporter
    public static String getGameId(PlayTimeTracker tracker) {
        return gameId;
    }

    public static int getReportedSeconds(PlayTimeTracker tracker) {
        return reportedSeconds;
    }

    public static void setReportedSeconds(PlayTimeTracker tracker, int seconds) {
        reportedSeconds = seconds;
    }

    public static void setPlayDuration(PlayTimeTracker tracker, long duration) {
        playDuration = duration;
    }

    public static void setLastUptime(PlayTimeTracker tracker, long uptime) {
        lastUptime = uptime;
    }

    public static void setPendingReport(PlayTimeTracker tracker, Runnable report) {
        pendingReport = report;
    }

    public static synchronized void startPlay(String category, String gameId) {
        Log.i("gamesdk_playstat", "start play " + gameId);
        PlayTimeTracker.gameCategory = category;
        PlayTimeTracker.gameId = gameId;
        playDuration = 0;
        lastUptime = 0;
        reportedSeconds = 0;
    }

    public static synchronized void reportNow() {
        // Cancels the delayed post and runs the report at once on the caller's thread; the report
        // itself clears pendingReport.
        if (pendingReport != null) {
            Log.i("gamesdk_playstat", "report now");
            handler.removeCallbacks(pendingReport);
            pendingReport.run();
        }
    }

    public static synchronized void onTouch(@NonNull MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                instance.onTouchRecord();
                break;
            default:
                break;
        }
    }

    public void onTouchRecord() {
        if (TextUtils.isEmpty(gameId)) {
            Log.e("gamesdk_playstat", "missed info " + gameId);
            return;
        }

        long uptime = SystemClock.uptimeMillis();
        // After startPlay lastUptime is 0, so the first gap is the whole uptime and counts only if
        // it is under a minute. Example: touches at 10,000 and 12,500 ms add 2,500.
        long gap = uptime - lastUptime;
        // ignore large gap
        if (gap < minTickMillis) {
            playDuration += gap;
        }
        lastUptime = uptime;

        // ignore short play
        if (playDuration < 5000) {
            return;
        }

        // Each qualifying touch restarts the 30-second delay, so the report fires 30 seconds after
        // the last touch.
        handler.removeCallbacks(pendingReport);

        // Seconds are truncated: 7,400 ms gives 7.
        PlayRecord record = new PlayRecord(gameCategory, gameId,
                (int) (playDuration / 1000));

        pendingReport = new PlayTimeReporter(record);

        // delay 30s to report the played data
        handler.postDelayed(pendingReport, 30000);
    }

    public static synchronized int getPlayedSeconds() {
        // Example: 40 reported seconds plus 12,800 pending ms gives 52.
        return (int) (reportedSeconds + playDuration / 1000);
    }

    public static final class PlayRecord {
        public String category;
        public String gameId;
        public int seconds;

        public PlayRecord(String category, String gameId, int seconds) {
            this.category = category;
            this.gameId = gameId;
            this.seconds = seconds;
        }

        public String getCategory() {
            return category;
        }

        public String getGameId() {
            return gameId;
        }

        public int getSeconds() {
            return seconds;
        }
    }
}
