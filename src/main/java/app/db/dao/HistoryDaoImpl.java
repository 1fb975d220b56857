/*
 * Room-style access to the search_history table. Prepared insert and delete adapters are built
 * once in the constructor. Each write runs inside a transaction on the shared database.
 * queryHistory returns LiveData that re-runs its SELECT whenever the invalidation tracker reports
 * a change to search_history. Rows map to HistoryEntity through the name, type and order columns.
 */
package app.db.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.priredor.topnews.repository.def.HistoryEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"ALL", "UNCHECKED_CAST"})
public final class HistoryDaoImpl implements HistoryDao {

    public final RoomDatabase database;

    // Holds the compiled INSERT OR REPLACE statement that insert reuses for every entity.
    public final EntityInsertionAdapter<HistoryEntity> insertAdapter;

    // Holds the compiled DELETE statement that delete reuses for every entity.
    public final EntityDeletionOrUpdateAdapter<HistoryEntity> deleteAdapter;

    public HistoryDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<HistoryEntity>(database) {
            @Override
            public String createQuery() {
                // OR REPLACE makes a row that conflicts with an existing one replace it rather
                // than fail the insert.
                return "INSERT OR REPLACE INTO `search_history` (`name`,`type`,`order`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
                // A null name is bound as SQL NULL, because bindString does not accept null.
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }

                stmt.bindLong(2, value.getType());


                // The float order is widened to double for binding.
                stmt.bindDouble(3, value.getOrder());
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<HistoryEntity>(database) {
            @Override
            public String createQuery() {
                // Rows match on both name and type; since name = NULL is never true in SQL, an
                // entity with a null name deletes nothing.
                return "DELETE FROM `search_history` WHERE `name` = ? AND `type` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }

                stmt.bindLong(2, value.getType());
            }
        };
        new EntityDeletionOrUpdateAdapter<HistoryEntity>(database) {
            @Override
            public String createQuery() {
                // Parameters 1 to 3 set the new values, and parameters 4 and 5 repeat name and
                // type to select the row to update.
                return "UPDATE OR REPLACE `search_history` SET `name` = ?,`type` = ?,`order` = ? WHERE `name` = ? AND `type` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, HistoryEntity value) {
                if (value.getName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getName());
                }

                stmt.bindLong(2, value.getType());


                stmt.bindDouble(3, value.getOrder());

                if (value.getName() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getName());
                }

                stmt.bindLong(5, value.getType());
            }
        };
        new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                // Deletes every search history row, whatever its type.
                String query = "DELETE FROM search_history";
                return query;
            }
        };
    }

    @Override
    public void delete(final HistoryEntity... entities) {
        // Throws if called from inside a suspending Room transaction, where a blocking transaction
        // is not allowed.
        this.database.assertNotSuspendingTransaction();
        // Wrapping the batch in one transaction means either all entities are deleted or none are,
        // if any single delete throws.
        this.database.beginTransaction();
        try {
            // Runs the delete statement once per entity, binding each one in turn; an empty array
            // deletes nothing.
            deleteAdapter.handleMultiple(entities);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    @Override
    public void insert(final HistoryEntity... entities) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // Every entity is inserted in turn under the same transaction, so the batch commits
            // only if setTransactionSuccessful is reached.
            insertAdapter.insert(entities);
            database.setTransactionSuccessful();
        } finally {
            // endTransaction rolls back unless the transaction was marked successful, which
            // happens only when no exception was thrown.
            database.endTransaction();
        }
    }

    @Override
    public LiveData<List<HistoryEntity>> queryHistory(int type) {
        final String _sql = "SELECT * FROM search_history  where type=?";
        // Takes a pooled query object with room for one bound argument; the statement must later
        // be released back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;

        // Binds type to the single placeholder, so type 2 yields the SQL condition type=2.
        _statement.bindLong(_argIndex, type);
        final String[] _tables = {"search_history"};
        // The LiveData observes only the search_history table, so every write to it causes call()
        // to run again; false means the query is not wrapped in a transaction.
        return this.database.getInvalidationTracker().createLiveData(_tables, false, new Callable<List<HistoryEntity>>() {
            @Override
            public void finalize() {
                _statement.release();
            }

            @Override
            public List<HistoryEntity> call() throws Exception {
                // Runs the bound query; the cursor must be closed, which the finally block
                // guarantees even when mapping a row fails.
                final Cursor _cursor = DBUtil.query(HistoryDaoImpl.this.database, _statement, false, null);
                try {
                    // Column indexes are resolved once, before the loop; a missing column throws
                    // rather than returning -1.
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfOrder = CursorUtil.getColumnIndexOrThrow(_cursor, "order");
                    // Presizes the list to the row count, so an empty table gives an empty list,
                    // not null.
                    final List<HistoryEntity> _result = new ArrayList<HistoryEntity>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final HistoryEntity _item;
                        final String _tmpName;
                        _tmpName = _cursor.getString(_cursorIndexOfName);
                        final int _tmpType;
                        _tmpType = _cursor.getInt(_cursorIndexOfType);

                        final float _tmpOrder;
                        // order is read back as a float, matching the double it was bound from on
                        // insert.
                        _tmpOrder = _cursor.getFloat(_cursorIndexOfOrder);
                        _item = new HistoryEntity(_tmpName, _tmpType, _tmpOrder);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                }
            }
        });
    }
}
