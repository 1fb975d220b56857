/*
 * Passes search history reads and writes straight to a HistoryDao; only the query guards against
 * failure.
 */
package app.db.dao;

import androidx.lifecycle.LiveData;

import im.priredor.topnews.repository.def.HistoryEntity;

import java.util.List;

public class HistoryRepository {

    public HistoryDao dao;

    public HistoryRepository(HistoryDao dao) {
        this.dao = dao;
    }

    public LiveData<List<HistoryEntity>> queryHistory(int type) {
        LiveData<List<HistoryEntity>> result = null;
        try {
            // Any Throwable from the DAO is swallowed and leaves result null, so callers must
            // handle a null LiveData.
            result = dao.queryHistory(type);
        } catch (Throwable e) {
        }

        return result;
    }

    public void delete(final HistoryEntity... entities) {
        dao.delete(entities);
    }

    public void insert(final HistoryEntity... entities) {
        dao.insert(entities);
    }
}
