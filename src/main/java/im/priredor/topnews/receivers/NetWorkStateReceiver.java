/*
 * Reports whether the device has a connected network each time a broadcast reaches this receiver.
 * onReceive works out a true or false answer and passes it to
 * NetworkStateListener.onNetworkStateChanged.
 */
package im.priredor.topnews.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;

public class NetWorkStateReceiver extends BroadcastReceiver {
    public NetworkStateListener listener;

    public NetWorkStateReceiver(NetworkStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        boolean isNetworkAvailable = false;

        // From API 21 every network the system knows is checked, and the first connected one ends
        // the loop. Older versions only look at the Wi-Fi and mobile network types.
        if (Build.VERSION.SDK_INT >= 21) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network[] networks = cm.getAllNetworks();

            for (Network network : networks) {
                if (cm.getNetworkInfo(network).isConnected()) {
                    isNetworkAvailable = true;
                    break;
                }
            }
        } else {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            // a device may lack one of the radios, in which case its info is null
            if ((wifiNetworkInfo != null && wifiNetworkInfo.isConnected())
                    || (mobileNetworkInfo != null && mobileNetworkInfo.isConnected())) {
                isNetworkAvailable = true;
            }
        }

        // With no listener set, the result is worked out and then dropped. The field is public, so
        // the listener can be replaced after construction.
        if (listener != null) {
            listener.onNetworkStateChanged(isNetworkAvailable);
        }
    }

    public interface NetworkStateListener {
        void onNetworkStateChanged(boolean connected);
    }
}
