/*
 * Keeps the reporter's state in volatile statics filled by the two init overloads and the setters.
 * report(table, ContentValues) flattens the values into a query and hands it to report(table,
 * String). That method snapshots the base URL and client, builds one line from product, product
 * id, table, common header and query, and queues a POST on a single background thread.
 */
package game.stat.event.client;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import game.stat.event.client.config.EventConf;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The game SDK's event channel. Every event is a table name plus a query string; the common
 * header given to init is appended and the line is posted to the base URL in the background.
 * Before init (or with no base URL) events are only logged.
 */
public final class EventStat {

    private static final String TAG = "gamesdk_EventStat";

    private static final MediaType TEXT = MediaType.parse("text/plain; charset=utf-8");

    /**
     * One thread for every send, so posts leave one at a time in the order report was called, and
     * a slow reply delays the events behind it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static volatile boolean debug;
    /**
     * Null until setBaseUrl; while it or client is null, report returns right after the optional
     * debug log.
     */
    private static volatile String baseUrl;
    private static volatile byte[] privateKey;
    private static volatile String product;
    private static volatile ContentValues header;
    private static volatile int productId;
    private static volatile EventConf conf;
    private static volatile OkHttpClient client;

    private EventStat() {
    }

    /**
     * Only turns on debug logging; it does not make report send anything.
     */
    public static void init(boolean isDebug) {
        debug = isDebug;
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    /**
     * Reads and keeps the key; the stream is closed.
     */
    public static void setPrivateKey(InputStream in) {
        if (in == null) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies in 4096-byte chunks until end of stream; privateKey is assigned only after a
            // full read, so a failed read leaves any earlier key in place.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            privateKey = out.toByteArray();
        } catch (Exception e) {
            Log.e(TAG, "read private key", e);
        } finally {
            try {
                in.close();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Each call builds a new client; posts already queued keep the client they captured.
     */
    public static void init(Context context, String productName, ContentValues commonHeader, int id, EventConf config) {
        product = productName;
        header = commonHeader;
        productId = id;
        conf = config;
        client = new OkHttpClient();
    }

    public static boolean hasPrivateKey() {
        return privateKey != null;
    }

    public static void report(String table, ContentValues values) {
        StringBuilder sb = new StringBuilder();
        if (values != null) {
            // Pairs follow the key set's iteration order and are not encoded; a null value is
            // written as "null", and null or empty values give an empty query.
            for (String key : values.keySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(key).append('=').append(values.getAsString(key));
            }
        }
        report(table, sb.toString());
    }

    public static void report(final String table, final String query) {
        if (debug) {
            Log.d(TAG, "report " + table + ": " + query);
        }
        // Each field is read once into a local, so the check and the later send use the same URL
        // and client even if init runs meanwhile.
        final String url = baseUrl;
        final OkHttpClient httpClient = client;
        if (url == null || httpClient == null) {
            return;
        }
        final StringBuilder line = new StringBuilder();
        line.append("product=").append(product).append("&product_id=").append(productId)
                .append("&table=").append(table);
        ContentValues common = header;
        if (common != null) {
            for (String key : common.keySet()) {
                // Null or empty keys are skipped, so the line never gets a pair with no name.
                if (key != null && key.length() > 0) {
                    line.append('&').append(key).append('=').append(common.getAsString(key));
                }
            }
        }
        if (query != null && query.length() > 0) {
            // Adds the separator only when the query lacks one: "a=1" and "&a=1" both end the line
            // with "&a=1".
            line.append(query.startsWith("&") ? "" : "&").append(query);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Response response = null;
                try {
                    // The request is built on the worker thread, so a malformed URL is caught and
                    // logged there, not thrown to the caller.
                    Request request = new Request.Builder().url(url)
                            .post(RequestBody.create(TEXT, line.toString())).build();
                    response = httpClient.newCall(request).execute();
                } catch (Exception e) {
                    Log.w(TAG, "report " + table + " failed: " + e);
                } finally {
                    // Closing releases the connection; the status and body are never read, so only
                    // thrown exceptions are logged.
                    if (response != null) {
                        response.close();
                    }
                }
            }
        });
    }
}
