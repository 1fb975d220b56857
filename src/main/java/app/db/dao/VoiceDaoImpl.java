/*
 * Room-style access to the voice table. The constructor builds an insert adapter that replaces
 * rows on conflict, a delete-by-id adapter and a shared statement that clears the table. Only the
 * clear statement is stored, and clear() runs it inside a transaction, acquiring the statement
 * from its pool and releasing it afterwards.
 */
package app.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.priredor.topnews.repository.def.voice.Voice;

@SuppressWarnings({"ALL", "UNCHECKED_CAST"})
public final class VoiceDaoImpl implements VoiceDao {
    public final RoomDatabase database;

    public final SharedSQLiteStatement clearQuery;

    public VoiceDaoImpl(RoomDatabase database) {
        this.database = database;
        new EntityInsertionAdapter<Voice>(database) {
            @Override
            public String createQuery() {
                // Four placeholders map in order to id, url, title and des.
                return "INSERT OR REPLACE INTO `voice` (`id`,`url`,`title`,`des`) VALUES (?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Voice value) {
                // Each null string field is bound as SQL NULL, since bindString does not accept
                // null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if (value.getUrl() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getUrl());
                }

                if (value.getTitle() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTitle());
                }

                if (value.getDes() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getDes());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<Voice>(database) {
            @Override
            public String createQuery() {
                // Deletes by id; a null id binds NULL, which matches no row.
                return "DELETE FROM `voice` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Voice value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        // A SharedSQLiteStatement compiles its SQL once and hands the same statement to later
        // callers while it is not in use.
        this.clearQuery = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                String query = "DELETE FROM voice";
                return query;
            }
        };
    }

    @Override
    public void clear() {
        // Throws if called from inside a suspending Room transaction, where this blocking
        // transaction is not allowed.
        this.database.assertNotSuspendingTransaction();
        // The statement is acquired before the transaction begins and released only after it ends,
        // so it is never returned to the pool mid-use.
        SupportSQLiteStatement stmt = this.clearQuery.acquire();
        this.database.beginTransaction();
        try {
            // Deletes every voice row; the returned count is not used.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Release runs in finally, so the pooled statement returns even when the delete
            // throws.
            this.clearQuery.release(stmt);
        }
    }
}
