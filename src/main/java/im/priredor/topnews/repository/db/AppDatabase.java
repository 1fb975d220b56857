/*
 * Declares the Room database as an abstract base whose five abstract methods hand out the DAOs. A
 * concrete subclass supplies the schema, the open helper and each DAO instance.
 */
package im.priredor.topnews.repository.db;

import androidx.room.RoomDatabase;

import app.db.dao.HistoryDao;
import app.db.dao.TrickDao;
import app.db.dao.VoiceDao;
import app.db.dao.VoicePathDao;
import app.db.dao.VoiceRelationDao;

public abstract class AppDatabase extends RoomDatabase {

    public abstract HistoryDao historyDao();

    public abstract TrickDao trickDao();

    public abstract VoiceDao voiceDao();

    public abstract VoicePathDao voicePathDao();

    public abstract VoiceRelationDao voiceRelationDao();
}
