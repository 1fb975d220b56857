/*
 * Keeps a shared map from a host object to the list of HttpCallback instances registered for it,
 * with every read and write done while holding a lock on that map. register appends to the host's
 * existing list or creates a one-element list for it. unregister cancels and removes the first
 * matching callback, then drops the host's entry once its list is empty.
 */
package game.http;

import com.sdk.game.http.callback.HttpCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Objects;

public final class CallbackRegistry {

    public static final CallbackRegistry INSTANCE = new CallbackRegistry();

    /**
     * Keys are matched with the host's equals and hashCode, and only register puts lists into the
     * map, always non-null.
     */
    public static final HashMap<Object, ArrayList<HttpCallback>> callbacksByHost = new HashMap<>();

    public final void register(Object host, HttpCallback httpCallback) {
        synchronized (callbacksByHost) {
            // Registering the same callback twice keeps two separate list entries.
            if (callbacksByHost.containsKey(host)) {
                ArrayList<HttpCallback> callbacks = callbacksByHost.get(host);
                if (callbacks != null) {
                    callbacks.add(httpCallback);
                }
            } else {
                ArrayList<HttpCallback> httpCallbacks = new ArrayList<>();
                httpCallbacks.add(httpCallback);
                callbacksByHost.put(host, httpCallbacks);
            }

        }


    }

    public final void unregister(Object host, HttpCallback targetCallback) {
        synchronized (callbacksByHost) {
            if (callbacksByHost.containsKey(host)) {
                ArrayList<HttpCallback> callbacks = callbacksByHost.get(host);
                int size = callbacks != null ? callbacks.size() : 0;
                if (size > 0) {
                    ArrayList<HttpCallback> hostCallbacks = callbacksByHost.get(host);
                    if (hostCallbacks == null) {
                        throw new NullPointerException();
                    }

                    Iterator<HttpCallback> iterator = hostCallbacks.iterator();

                    while (iterator.hasNext()) {
                        HttpCallback it = iterator.next();
                        // Objects.equals matches by equals, so only the first equal entry is
                        // cancelled and removed; the break also stops iteration before the
                        // modified list is read again through the iterator.
                        if (Objects.equals(it, targetCallback)) {
                            it.onCancel();
                            ArrayList<HttpCallback> remaining = callbacksByHost.get(host);
                            if (remaining != null) {
                                remaining.remove(it);
                            }
                            break;
                        }
                    }
                }

                // The list is read again after the removal, so a host whose last callback was
                // removed no longer occupies the map.
                callbacks = callbacksByHost.get(host);
                if (callbacks != null && callbacks.size() == 0) {
                    callbacksByHost.remove(host);
                }
            }

        }

    }

    public static final class Companion {

    }
}
