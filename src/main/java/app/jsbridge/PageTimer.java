/*
 * Measures how long a page takes to load: setStartTime records a start, and reportPage sends the
 * elapsed milliseconds once through GameTimeReporter, then clears the start so repeated calls do
 * nothing.
 */
package app.jsbridge;

import app.report.GameTimeReporter;

/**
 * 页面计时器
 */
public class PageTimer {

    public long startTime = 0;

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void reportPage(String gameName, String pageName, String pageType, boolean isGameLoaded) {

        if (startTime > 0) {
            int useTime = (int) (System.currentTimeMillis() - startTime);
            short eventType = (short) (isGameLoaded ? 2 : 1);

            GameTimeReporter reporter = new GameTimeReporter();
            reporter.reportLoadTime(gameName, pageType, useTime, eventType, pageName);
            startTime = 0;
        }
    }
}
