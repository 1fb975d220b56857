// Stand-in for Umeng push (com.umeng.umsdk:push, not served by any registry): only what the app calls.
// No push service: PushAgent keeps the app's handlers and aliases, and deliverMessage /
// deliverNotificationClick (stand-in entry points) hand a message to those handlers.
package com.umeng.message;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.umeng.message.entity.UMessage;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent instance;

    private final Context context;
    private final Map<String, String> aliases = new HashMap<>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new PushAgent(app != null ? app : context);
        }
        return instance;
    }

    /** Answers with a device token made from the package name and the device's ANDROID_ID. */
    public void register(IUmengRegisterCallback callback) {
        String seed = context.getPackageName() + "/"
                + Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(seed.getBytes(StandardCharsets.UTF_8));
            callback.onSuccess(String.format("%040x", new BigInteger(1, digest)));
        } catch (Exception e) {
            callback.onFailure("-1", String.valueOf(e.getMessage()));
        }
    }

    public void onAppStart() {
        Log.i(TAG, "onAppStart " + context.getPackageName());
    }

    public synchronized void addAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        aliases.put(aliasType, alias);
        callback.onMessage(true, "alias " + alias + " added for type " + aliasType);
    }

    public synchronized void deleteAlias(String alias, String aliasType, UTrack.ICallBack callback) {
        if (alias != null && alias.equals(aliases.get(aliasType))) {
            aliases.remove(aliasType);
        }
        callback.onMessage(true, "alias " + alias + " removed for type " + aliasType);
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        notificationClickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return notificationClickHandler;
    }

    /** Stand-in entry point: a message arriving from the push service. */
    public void deliverMessage(UMessage msg) {
        if (messageHandler != null) {
            messageHandler.handleMessage(context, msg);
        }
    }

    /** Stand-in entry point: the user tapped the notification of msg. */
    public void deliverNotificationClick(UMessage msg) {
        if (notificationClickHandler != null) {
            notificationClickHandler.handleMessage(context, msg);
        }
    }
}
