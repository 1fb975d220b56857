package plugin.host.account;

/**
 * Receives the url of each sticker the app sends (see PrireDorService).
 */
public interface IMessageListener {

    void onMessage(String url);
}
