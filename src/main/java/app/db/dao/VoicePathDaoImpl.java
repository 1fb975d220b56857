/*
 * Room-style access to the voice_path table, whose rows carry an id, name, flag and float index.
 * The constructor builds insert, delete and update adapters plus a stored clear statement. clear()
 * removes only rows with flag 0, so paths with any other flag value survive.
 */
package app.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.priredor.topnews.repository.def.voice.VoicePath;

@SuppressWarnings({"ALL", "UNCHECKED_CAST"})
public final class VoicePathDaoImpl implements VoicePathDao {
    public final RoomDatabase database;

    public final SharedSQLiteStatement clearQuery;

    public VoicePathDaoImpl(RoomDatabase database) {
        this.database = database;
        new EntityInsertionAdapter<VoicePath>(database) {
            @Override
            public String createQuery() {
                // nullif passes NULL for an id of 0, so the database supplies the id; any other
                // id, such as 5, is stored as given.
                return "INSERT OR REPLACE INTO `voice_path` (`id`,`name`,`flag`,`index`) VALUES (nullif(?, 0),?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoicePath value) {
                // The id is a primitive value, bound directly, so 0 is the only value that nullif
                // turns into NULL.
                stmt.bindLong(1, value.getId());

                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                stmt.bindLong(3, value.getFlag());


                // The float index is widened to double for binding.
                stmt.bindDouble(4, value.getIndex());
            }
        };
        new EntityDeletionOrUpdateAdapter<VoicePath>(database) {
            @Override
            public String createQuery() {
                // Deletes the path with the bound id; the trigger created in DatabaseManager then
                // removes that path's voice_relation rows.
                return "DELETE FROM `voice_path` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoicePath value) {
                stmt.bindLong(1, value.getId());
            }
        };
        new EntityDeletionOrUpdateAdapter<VoicePath>(database) {
            @Override
            public String createQuery() {
                // OR ABORT makes a constraint conflict fail the statement; parameter 5 repeats the
                // id to select the row, while parameter 1 may change it.
                return "UPDATE OR ABORT `voice_path` SET `id` = ?,`name` = ?,`flag` = ?,`index` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoicePath value) {
                stmt.bindLong(1, value.getId());

                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                stmt.bindLong(3, value.getFlag());


                stmt.bindDouble(4, value.getIndex());

                // Binds the same id used in SET, so this update never moves a row to a different
                // id.
                stmt.bindLong(5, value.getId());
            }
        };
        this.clearQuery = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Only rows with flag 0 are removed, so the seeded default path with flag 1 is
                // kept.
                String query = "DELETE FROM voice_path where flag=0";
                return query;
            }
        };
    }

    @Override
    public void clear() {
        this.database.assertNotSuspendingTransaction();
        // Acquires the shared statement before the transaction; it is released in finally after
        // the transaction ends.
        SupportSQLiteStatement stmt = this.clearQuery.acquire();
        this.database.beginTransaction();
        try {
            // Each path deleted here also fires the delete trigger for its relations inside the
            // same transaction.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.clearQuery.release(stmt);
        }
    }
}
