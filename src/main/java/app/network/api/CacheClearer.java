package app.network.api;

import app.core.base.network.NetworkApi;
import androidx.lifecycle.MutableLiveData;

import h.a.b.i.thread.ThreadManager;

/**
 * Cache handling.
 */
public class CacheClearer {

    public CacheClearer(NetworkApi webService) {
        new MutableLiveData<>();
    }

    /**
     * Clears all caches (databases)
     *
     *
     * This method will start the clearing on another thread & immediately returns,
     * meaning you can't rely on caches after that to contain valid information.
     */
    public void clearAll() {
            // The work runs on the DB thread, and the method returns before it is done. The
            // pendant, message and tag repositories are cleared in that order.
            ThreadManager.postTask(ThreadManager.ThreadType.DB,  new Runnable() {
                @Override
                public void run() {
                    ServiceLocator.getPendantRepositoryInstance().clear();
                    ServiceLocator.getMessageRepositoryInstance().clear();
                    ServiceLocator.getTagRepositoryInstance().clear();
                }
            });


    }
}
