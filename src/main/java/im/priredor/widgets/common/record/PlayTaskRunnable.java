/*
 * One-second playback clock for RecordSendView: each run shows the current second, increments it
 * and reposts itself until the count passes the recorded length, then pauses the view.
 */
package im.priredor.widgets.common.record;

public final class PlayTaskRunnable implements Runnable {

    public final PlayTaskFactory factory;

    @Override
    public final void run() {
        int playedSeconds = RecordSendView.getPlayedSeconds(factory.sendView);
        // With a 3500 ms recording the limit is 3, so the label reads 0, 1, 2 and 3, and the fifth
        // run pauses.
        if (playedSeconds > this.factory.sendView.getMRecodeTime() / 1000) {
            RecordSendView.onPauseRequested(factory.sendView);
        } else {
            factory.sendView.setTimeText(RecordSendView.getPlayedSeconds(factory.sendView));
            RecordSendView.setPlayedSeconds(factory.sendView, RecordSendView.getPlayedSeconds(factory.sendView) + 1);
            factory.sendView.postDelayed(RecordSendView.fetchPlayTask(factory.sendView), 1000L);
        }
    }

    public PlayTaskRunnable(PlayTaskFactory factory) {
        this.factory = factory;
    }
}
