/*
 * Builds the Room-style prepared statements for the trick table against the given database: an
 * insert that replaces rows on conflict, a delete by id and a delete of all rows. Each adapter
 * binds one Trick's fields to its positional parameters, turning null strings into SQL NULL.
 */
package app.db.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import im.priredor.topnews.repository.def.trick.Trick;

@SuppressWarnings("ALL")
public final class TrickDaoImpl implements TrickDao {

    public TrickDaoImpl(RoomDatabase database) {
        // statements for the trick table are built here but not kept
        new EntityInsertionAdapter<Trick>(database) {
            @Override
            public String createQuery() {
                // Seven placeholders map in order to id, name, desc, img, detail_type, detail and
                // video_cover; each bind index below must follow that order.
                return "INSERT OR REPLACE INTO `trick` (`id`,`name`,`desc`,`img`,`detail_type`,`detail`,`video_cover`) VALUES (?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Trick value) {
                // A null id is bound as SQL NULL, because bindString does not accept null.
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }

                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }

                if (value.getDesc() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getDesc());
                }

                if (value.getImg() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getImg());
                }

                // detail_type is a primitive value, so it is bound directly with no null check.
                stmt.bindLong(5, value.getDetail_type());


                if (value.getDetail() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDetail());
                }

                // A null video cover also becomes SQL NULL instead of being skipped, which keeps
                // positional parameter 7 bound.
                if (value.getVideo_cover() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getVideo_cover());
                }
            }
        };
        new EntityDeletionOrUpdateAdapter<Trick>(database) {
            @Override
            public String createQuery() {
                // Deletes by id alone; an entity with a null id binds NULL, and id = NULL matches
                // no row.
                return "DELETE FROM `trick` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Trick value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getId());
                }
            }
        };
        new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // Removes every row from the trick table in one statement.
                String query = "DELETE FROM trick";
                return query;
            }
        };
    }
}
