/*
 * Service wrapper that forwards clear to its VoiceRelationDao without any extra handling.
 */
package app.db.dao;

public class VoiceRelationService {

    public VoiceRelationDao dao;

    public VoiceRelationService(VoiceRelationDao dao) {
        this.dao = dao;
    }

    public void clear() {
        dao.clear();
    }
}
