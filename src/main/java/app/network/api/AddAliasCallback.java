/*
 * Shared callback for adding a push alias; onMessage ignores both the success flag and the
 * message.
 */
package app.network.api;

import com.umeng.message.UTrack;

/**
 * UMeng add alias callback
 */
public final class AddAliasCallback implements UTrack.ICallBack {
    public static final AddAliasCallback INSTANCE = new AddAliasCallback();

    @Override
    public final void onMessage(boolean isSuccess, String s) {
    }
}
