/*
 * Bound service that takes sticker messages over an AIDL binder and hands them to listeners in the
 * same process. onBind returns a new StickerBinder for each bind. Its isReady reports whether the
 * app holds a result callback or the account holder holds a message listener. Its sendMessage
 * builds a sticker only when both the gif url and the id are non-empty. addSticker gives the built
 * Sticker to the app's ResultCallback and the raw url to the IMessageListener, each only if it is
 * present.
 */
package im.priredor.topnews.base.binder;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import h.a.app.IAidlInterface;
import h.a.app.ResultCallback;

import im.priredor.topnews.PrireDorApp;
import im.priredor.topnews.repository.def.Origin;
import im.priredor.topnews.repository.def.Sticker;
import im.priredor.topnews.repository.def.Thumb;

import g.v.account.AccountHolder;
import plugin.host.account.IMessageListener;

public final class PrireDorService extends Service {

    static {
        new Companion();
    }

    public final class StickerBinder extends IAidlInterface.Stub {

        @Override
        public boolean isReady() {
            // Readiness is read fresh on each call, from the two listener getters.
            return isAvailable();
        }

        @Override
        public void sendMessage(String gifUrl, String imageStickerId) {
            // The non-short-circuit & evaluates both checks. For ("a.gif", "") the second check is
            // false, so nothing is sent.
            boolean isParamsLegal = !(gifUrl == null || gifUrl.length() == 0) &
                    !(imageStickerId == null || imageStickerId.length() == 0);

            if (isParamsLegal) {
                addSticker(gifUrl, imageStickerId);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new StickerBinder();
    }

    public final void addSticker(String gif, String imageId) {
        // the same url serves as thumb and origin in every format
        Sticker sticker = new Sticker();
        // imageId becomes the sticker id, and gif fills all six thumb and origin format fields,
        // still variants included.
        sticker.setId(imageId);

        Thumb thumb = new Thumb();
        thumb.setGif(gif);
        thumb.setGif_still(gif);
        thumb.setWebp(gif);
        thumb.setWebp_still(gif);
        sticker.setThumb(thumb);

        Origin origin = new Origin();
        origin.setGif(gif);
        origin.setWebp(gif);

        sticker.setOrigin(origin);

        // The two deliveries are independent, so both run when both listeners exist and either one
        // alone still runs.
        PrireDorApp prireDorApp = PrireDorApp.getApp();
        ResultCallback callback = prireDorApp.getResultCallback();
        if (callback != null) {
            callback.onResult(sticker);
        }

        AccountHolder.Companion companion = AccountHolder.Companion;
        IMessageListener messageListener = companion.getMessageListener();
        if (messageListener != null) {
            // This listener receives only the url string, not the Sticker object.
            messageListener.onMessage(gif);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * True when at least one delivery target exists. sendMessage does not consult it, and with
     * both targets null addSticker builds the sticker and delivers it nowhere.
     */
    public final boolean isAvailable() {
        PrireDorApp prireDorApp = PrireDorApp.getApp();
        ResultCallback callback = prireDorApp.getResultCallback();
        return callback != null || AccountHolder.Companion.getMessageListener() != null;
    }

    public static final class Companion {
        public Companion() {
        }
    }

}
