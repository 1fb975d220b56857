/*
 * Service wrapper that passes clear straight to its VoiceDao.
 */
package app.db.dao;

public class VoiceService {

    public VoiceDao dao;

    public VoiceService(VoiceDao dao) {
        this.dao = dao;
    }

    public void clear() {
        dao.clear();
    }
}
