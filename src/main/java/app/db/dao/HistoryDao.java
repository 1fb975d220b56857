/*
 * Access contract for search history rows: a live query filtered by type, plus varargs insert and
 * delete.
 */
package app.db.dao;

import androidx.lifecycle.LiveData;

import im.priredor.topnews.repository.def.HistoryEntity;

import java.util.List;

public interface HistoryDao {
    LiveData<List<HistoryEntity>> queryHistory(int type);

    void delete(final HistoryEntity... entities);

    void insert(final HistoryEntity... entities);
}
