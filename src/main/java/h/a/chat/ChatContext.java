package h.a.chat;

/**
 * The IM account the app is logged in with. It is set by {@link ChatManager#login} and cleared
 * on logout; until then it is the empty string, never null.
 */
public final class ChatContext {

    private static volatile String account = "";

    private ChatContext() {
    }

    public static String getAccount() {
        return account;
    }

    static void setAccount(String accId) {
        account = accId == null ? "" : accId;
    }

    public static void clearAccount() {
        account = "";
    }
}
