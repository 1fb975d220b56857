package app.view.drag;

/**
 * Test mode of the game SDK: on in debug setups or when the "cmgame_test_mode" flag is stored.
 */
public final class TestModeChecker {

    public static final String KEY_TEST_MODE = "cmgame_test_mode";

    private TestModeChecker() {
    }

    public static boolean isTestMode() {
        return OnlineNumStore.getBoolean(KEY_TEST_MODE, false);
    }

    public static void setTestMode(boolean testMode) {
        OnlineNumStore.setBoolean(KEY_TEST_MODE, testMode);
    }
}
