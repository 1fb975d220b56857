/*
 * Runnable, posted by PlayTimeTracker, that delivers one play-time record. When the tracker is
 * still on the same game, it folds the record into the tracker's totals. In every case it clears
 * the pending report, sends a PlayReport and saves the game to the last-played list.
 */
package cmgame.sdk;

import android.text.TextUtils;
import android.util.Log;

import game.sdk.core.report.PlayReport;
import game.sdk.core.util.CategoryNames;

public final class PlayTimeReporter implements Runnable {
    private final PlayTimeTracker.PlayRecord record;

    public PlayTimeReporter(PlayTimeTracker.PlayRecord record) {
        this.record = record;
    }

    @Override
    public final void run() {
        PlayTimeTracker.PlayRecord record = this.record;
        // If another game has started since the record was made, that game's counters are left
        // alone, but this record is still reported.
        if (TextUtils.equals(PlayTimeTracker.getGameId(PlayTimeTracker.instance), record.getGameId())) {
            PlayTimeTracker.setLastUptime(PlayTimeTracker.instance, 0L);
            PlayTimeTracker.setPlayDuration(PlayTimeTracker.instance, 0L);
            // Only the current game's report counts toward its played total.
            PlayTimeTracker.setReportedSeconds(PlayTimeTracker.instance,
               (PlayTimeTracker.getReportedSeconds(PlayTimeTracker.instance) + record.getSeconds()));
        }
        // A report that ran, for this game or an earlier one, is no longer pending.
        PlayTimeTracker.setPendingReport(PlayTimeTracker.instance, null);

        Log.i("gamesdk_playstat", "report[" + record.getGameId() + "]" +
                " play time " + record.getSeconds() + "");

        PlayReport report = new PlayReport();
        report.setSource("");
        report.setCategory(CategoryNames.getName(record.getCategory()));
        report.setGameId(record.getGameId());
        report.setSeconds(record.getSeconds());
        report.report();

        // LastPlayedStore ignores plays under 5 seconds; the tracker only creates records once 5
        // seconds have gathered.
        LastPlayedStore.instance.recordPlay(record.getGameId(), record.getSeconds());
    }
}
