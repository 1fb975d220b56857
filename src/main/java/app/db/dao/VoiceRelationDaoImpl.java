/*
 * Room-style access to voice_relation, which links a voice_id string to a path_id with a float
 * index. The constructor builds insert, delete and update adapters keyed on the voice_id and
 * path_id pair, plus a stored clear statement. clear() runs that statement inside a transaction
 * using the shared statement's acquire and release cycle.
 */
package app.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.priredor.topnews.repository.def.voice.VoiceRelation;

@SuppressWarnings({"ALL", "UNCHECKED_CAST"})
public final class VoiceRelationDaoImpl implements VoiceRelationDao {
    public final RoomDatabase database;

    public final SharedSQLiteStatement clearQuery;

    public VoiceRelationDaoImpl(RoomDatabase database) {
        this.database = database;
        new EntityInsertionAdapter<VoiceRelation>(database) {
            @Override
            public String createQuery() {
                // Three placeholders map in order to voice_id, path_id and index; on conflict, an
                // existing row is replaced.
                return "INSERT OR REPLACE INTO `voice_relation` (`voice_id`,`path_id`,`index`) VALUES (?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoiceRelation value) {
                // A null voice id is bound as SQL NULL, because bindString does not accept null.
                if (value.getVoiceId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVoiceId());
                }


                // path_id is primitive, so it is bound without a null check.
                stmt.bindLong(2, value.getPathId());


                stmt.bindDouble(3, value.getIndex());
            }
        };
        new EntityDeletionOrUpdateAdapter<VoiceRelation>(database) {
            @Override
            public String createQuery() {
                // A row matches only when both voice_id and path_id are equal, so one voice can be
                // removed from one path while staying in the others.
                return "DELETE FROM `voice_relation` WHERE `voice_id` = ? AND `path_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoiceRelation value) {
                if (value.getVoiceId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVoiceId());
                }


                stmt.bindLong(2, value.getPathId());
            }
        };
        new EntityDeletionOrUpdateAdapter<VoiceRelation>(database) {
            @Override
            public String createQuery() {
                // Parameters 1 to 3 set the new values, and parameters 4 and 5 repeat voice_id and
                // path_id to find the row to change.
                return "UPDATE OR ABORT `voice_relation` SET `voice_id` = ?,`path_id` = ?,`index` = ? WHERE `voice_id` = ? AND `path_id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, VoiceRelation value) {
                if (value.getVoiceId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getVoiceId());
                }


                stmt.bindLong(2, value.getPathId());


                stmt.bindDouble(3, value.getIndex());

                // Parameter 4 repeats the voice id for the WHERE clause; a null id binds NULL, so
                // that update matches no row.
                if (value.getVoiceId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getVoiceId());
                }


                stmt.bindLong(5, value.getPathId());
            }
        };
        this.clearQuery = new SharedSQLiteStatement(database) {

            @Override
            public String createQuery() {
                // Deletes every relation for every path, unlike the voice_path clear, which keeps
                // flagged paths.
                String query = "DELETE FROM voice_relation";
                return query;
            }
        };

    }

    @Override
    public void clear() {
        // Throws if called from inside a suspending Room transaction.
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement stmt = this.clearQuery.acquire();
        this.database.beginTransaction();
        try {
            // The delete runs inside the transaction, so an exception before
            // setTransactionSuccessful rolls it back.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // Returns the statement to its pool after the transaction ends, even on failure.
            this.clearQuery.release(stmt);
        }
    }
}
