// Stand-in for the cmgame game SDK (vendor SDK, not served by any registry): only what the app calls.
// report.a is the SDK's (obfuscated) click reporter; its nested class, written a_2 by the decompiler, holds one
// click's report data. No report is sent: the click is only logged.
package com.cmcm.cmgame.report;

import android.util.Log;

import java.util.List;

public class a {

    private static final a INSTANCE = new a();

    public static a c() {
        return INSTANCE;
    }

    public void b(String gameId, List<String> typeTagList, String page, String source, String version,
                  int row, int column) {
        Log.d("gamesdk_report", "click game=" + gameId + " tags=" + typeTagList + " page=" + page
                + " source=" + source + " version=" + version + " row=" + row + " column=" + column);
    }

    public static class a_2 {

        public final String page;
        public final String source;
        public final String version;
        public final int row;
        public final int column;

        public a_2(String page, String source, String version, int row, int column) {
            this.page = page;
            this.source = source;
            this.version = version;
            this.row = row;
            this.column = column;
        }
    }
}
