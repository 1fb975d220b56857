package app.view.drag;

import android.util.Log;

import java.util.Calendar;

/**
 * Ad event counters of the game SDK and the day check used by the daily token refresh.
 */
public final class AdStatistics {

    public static final AdStatistics INSTANCE = new AdStatistics();

    private AdStatistics() {
    }

    /**
     * True when the millisecond time falls on the current local day.
     */
    public final boolean isToday(long timeMillis) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeMillis);
        Calendar now = Calendar.getInstance();
        return then.get(Calendar.YEAR) == now.get(Calendar.YEAR)
                && then.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Counts an ad event (adType, action: 1 shown, 2 clicked) under the key, per day.
     */
    public static void report(String key, int adType, int action) {
        String storeKey = "ad_stat_" + key + "_" + adType + "_" + action;
        String dayKey = storeKey + "_day";
        long day = OnlineNumStore.getLong(dayKey, 0L);
        int count = INSTANCE.isToday(day) ? OnlineNumStore.getInt(storeKey, 0) : 0;
        OnlineNumStore.putInt(storeKey, count + 1);
        OnlineNumStore.setLong(dayKey, System.currentTimeMillis());
        Log.d("gamesdk_AdStat", "report " + storeKey + " count " + (count + 1));
    }
}
