/*
 * Static shortcuts that return the voice, voice path and voice relation services from the
 * DatabaseManager held by the AppRepositories singleton. The manager is built on the first such
 * call with the stored context, so attachContext should already have run.
 */
package app.network.api;

import app.db.dao.VoicePathService;
import app.db.dao.VoiceRelationService;
import app.db.dao.VoiceService;

public class ServiceLocator {
    public static VoiceService getTagRepositoryInstance(){
        return AppRepositories.getInstance().getAppComponent().getVoiceService();
    }

    public static VoicePathService getMessageRepositoryInstance(){
        return AppRepositories.getInstance().getAppComponent().getVoicePathService();
    }

    public static VoiceRelationService getPendantRepositoryInstance(){
        return AppRepositories.getInstance().getAppComponent().getVoiceRelationService();
    }

}
