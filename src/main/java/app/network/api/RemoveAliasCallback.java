/*
 * Shared callback for deleting a push alias at logout; onMessage discards the success flag and
 * message.
 */
package app.network.api;

import com.umeng.message.UTrack;

/**
 * UMeng remove alias callback
 */
public final class RemoveAliasCallback implements UTrack.ICallBack {
    public static final RemoveAliasCallback INSTANCE = new RemoveAliasCallback();

    @Override
    public final void onMessage(boolean isSuccess, String s) {
    }
}
