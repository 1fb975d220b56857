/*
 * Service wrapper that passes clear straight to its VoicePathDao.
 */
package app.db.dao;

public class VoicePathService {

    public VoicePathDao dao;

    public VoicePathService(VoicePathDao dao) {
        this.dao = dao;
    }


    public void clear() {
        this.dao.clear();
    }
}
