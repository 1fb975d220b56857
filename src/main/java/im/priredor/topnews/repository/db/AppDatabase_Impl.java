/*
 * Implements the abstract database with a fixed five-table schema at version 1. createOpenHelper
 * builds a RoomOpenHelper delegate that creates, drops and validates the tables and reacts to the
 * database opening, then passes the helper to the configured SQLite factory. onOpen stores the
 * open database and starts invalidation tracking over the tables listed in
 * createInvalidationTracker. The DAO accessors each build one implementation lazily and share it
 * with all callers. clearAllTables empties every table in one transaction and then compacts the
 * file.
 */
package im.priredor.topnews.repository.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.db.dao.HistoryDao;
import app.db.dao.HistoryDaoImpl;
import app.db.dao.TrickDao;
import app.db.dao.TrickDaoImpl;
import app.db.dao.VoiceDao;
import app.db.dao.VoiceDaoImpl;
import app.db.dao.VoicePathDao;
import app.db.dao.VoicePathDaoImpl;
import app.db.dao.VoiceRelationDao;
import app.db.dao.VoiceRelationDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings("unchecked")
public final class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that a DAO published under the lock in its accessor is seen fully built by threads
   * that read the field without the lock.
   */
  public volatile HistoryDao historyDao;

  public volatile TrickDao trickDao;

  public volatile VoiceDao voiceDao;

  public volatile VoicePathDao voicePathDao;

  public volatile VoiceRelationDao voiceRelationDao;

  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) sets schema version 1, which the open helper compares with the stored version to
    // decide whether to create, migrate or keep the tables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Nullability here must agree with onValidateSchema, or opening fails validation. For
        // example, detail_type is INTEGER NOT NULL here and is built with notNull true there.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trick` (`id` TEXT NOT NULL, `name` TEXT, `desc` TEXT, `img` TEXT, `detail_type` INTEGER NOT NULL, `detail` TEXT, `video_cover` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `voice` (`id` TEXT NOT NULL, `url` TEXT, `title` TEXT, `des` TEXT, PRIMARY KEY(`id`))");
        // search_history is keyed by the pair (name, type), so the same name can appear once per
        // type. Each row also stores a non-null REAL order value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`name` TEXT NOT NULL, `type` INTEGER NOT NULL, `order` REAL NOT NULL, PRIMARY KEY(`name`, `type`))");
        // With AUTOINCREMENT, SQLite assigns id and does not reuse the id of a deleted row for a
        // new one.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `voice_path` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `flag` INTEGER NOT NULL, `index` REAL NOT NULL)");
        // The composite key lets a voice be linked to a given path at most once. No foreign keys
        // are declared, so voice_id and path_id are not checked against the voice and voice_path
        // tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `voice_relation` (`voice_id` TEXT NOT NULL, `path_id` INTEGER NOT NULL, `index` REAL NOT NULL, PRIMARY KEY(`voice_id`, `path_id`))");
        // room_master_table holds the schema identity hash in a single row with id 42. On later
        // opens RoomOpenHelper reads it back and compares it with the hash passed to this helper.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '457f538b5a40fb1cf932fe4114cf16e4')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // These drops run when the schema is rebuilt destructively. Callbacks are told only after
        // all five tables are gone.
        _db.execSQL("DROP TABLE IF EXISTS `trick`");
        _db.execSQL("DROP TABLE IF EXISTS `voice`");
        _db.execSQL("DROP TABLE IF EXISTS `search_history`");
        _db.execSQL("DROP TABLE IF EXISTS `voice_path`");
        _db.execSQL("DROP TABLE IF EXISTS `voice_relation`");
        // The null check lets a database built without callbacks skip notification. Every callback
        // loop in this delegate guards the list the same way.
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // keep the opened database and hand it to the base class
        AppDatabase_Impl.this.mDatabase = _db;
        // Tracking starts before the user onOpen callbacks run, so any callback that queries or
        // observes tables finds the tracker ready.
        AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AppDatabase_Impl.this.mCallbacks != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.mCallbacks.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Clears any FTS content-sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Tables are checked in turn. For each one, the expected shape is built from column
        // descriptions and the actual shape is read with TableInfo.read. The first mismatch
        // returns a failed result showing both shapes, and the tables after it are not checked.
        final HashMap<String, TableInfo.Column> _columnsTrick = new HashMap<String, TableInfo.Column>(7);
        // The Column arguments begin with name, SQL type, the not-null flag and the primary key
        // position (0 when the column is not in the key), followed by a null default. Here id is
        // the only key column, at position 1.
        _columnsTrick.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsTrick.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsTrick.put("desc", new TableInfo.Column("desc", "TEXT", false, 0, null, 1));
        _columnsTrick.put("img", new TableInfo.Column("img", "TEXT", false, 0, null, 1));
        _columnsTrick.put("detail_type", new TableInfo.Column("detail_type", "INTEGER", true, 0, null, 1));
        _columnsTrick.put("detail", new TableInfo.Column("detail", "TEXT", false, 0, null, 1));
        _columnsTrick.put("video_cover", new TableInfo.Column("video_cover", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTrick = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTrick = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTrick = new TableInfo("trick", _columnsTrick, _foreignKeysTrick, _indicesTrick);
        final TableInfo _existingTrick = TableInfo.read(_db, "trick");
        // TableInfo equality compares columns, foreign keys and indices. A column added, dropped
        // or retyped outside this schema makes the check fail, and Room then refuses to open the
        // database.
        if (! _infoTrick.equals(_existingTrick)) {
          return new RoomOpenHelper.ValidationResult(false, "trick(im.priredor.topnews.repository.def.trick.Trick).\n"
                  + " Expected:\n" + _infoTrick + "\n"
                  + " Found:\n" + _existingTrick);
        }
        final HashMap<String, TableInfo.Column> _columnsVoice = new HashMap<String, TableInfo.Column>(4);
        _columnsVoice.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsVoice.put("url", new TableInfo.Column("url", "TEXT", false, 0, null, 1));
        _columnsVoice.put("title", new TableInfo.Column("title", "TEXT", false, 0, null, 1));
        _columnsVoice.put("des", new TableInfo.Column("des", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVoice = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVoice = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVoice = new TableInfo("voice", _columnsVoice, _foreignKeysVoice, _indicesVoice);
        final TableInfo _existingVoice = TableInfo.read(_db, "voice");
        if (! _infoVoice.equals(_existingVoice)) {
          return new RoomOpenHelper.ValidationResult(false, "voice(im.priredor.topnews.repository.def.voice.Voice).\n"
                  + " Expected:\n" + _infoVoice + "\n"
                  + " Found:\n" + _existingVoice);
        }
        final HashMap<String, TableInfo.Column> _columnsSearchHistory = new HashMap<String, TableInfo.Column>(3);
        _columnsSearchHistory.put("name", new TableInfo.Column("name", "TEXT", true, 1, null, 1));
        // Key positions 1 and 2 follow the order of PRIMARY KEY(`name`, `type`) in
        // createAllTables. Swapping them would no longer match the table read back.
        _columnsSearchHistory.put("type", new TableInfo.Column("type", "INTEGER", true, 2, null, 1));
        _columnsSearchHistory.put("order", new TableInfo.Column("order", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSearchHistory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSearchHistory = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSearchHistory = new TableInfo("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final TableInfo _existingSearchHistory = TableInfo.read(_db, "search_history");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          return new RoomOpenHelper.ValidationResult(false, "search_history(im.priredor.topnews.repository.def.HistoryEntity).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final HashMap<String, TableInfo.Column> _columnsVoicePath = new HashMap<String, TableInfo.Column>(4);
        // Declared as a non-null INTEGER at key position 1, matching the INTEGER PRIMARY KEY
        // AUTOINCREMENT column created above.
        _columnsVoicePath.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
        _columnsVoicePath.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, 1));
        _columnsVoicePath.put("flag", new TableInfo.Column("flag", "INTEGER", true, 0, null, 1));
        _columnsVoicePath.put("index", new TableInfo.Column("index", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVoicePath = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVoicePath = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVoicePath = new TableInfo("voice_path", _columnsVoicePath, _foreignKeysVoicePath, _indicesVoicePath);
        final TableInfo _existingVoicePath = TableInfo.read(_db, "voice_path");
        if (! _infoVoicePath.equals(_existingVoicePath)) {
          return new RoomOpenHelper.ValidationResult(false, "voice_path(im.priredor.topnews.repository.def.voice.VoicePath).\n"
                  + " Expected:\n" + _infoVoicePath + "\n"
                  + " Found:\n" + _existingVoicePath);
        }
        final HashMap<String, TableInfo.Column> _columnsVoiceRelation = new HashMap<String, TableInfo.Column>(3);
        _columnsVoiceRelation.put("voice_id", new TableInfo.Column("voice_id", "TEXT", true, 1, null, 1));
        // path_id is the second key column after voice_id, mirroring PRIMARY KEY(`voice_id`,
        // `path_id`).
        _columnsVoiceRelation.put("path_id", new TableInfo.Column("path_id", "INTEGER", true, 2, null, 1));
        _columnsVoiceRelation.put("index", new TableInfo.Column("index", "REAL", true, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysVoiceRelation = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesVoiceRelation = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoVoiceRelation = new TableInfo("voice_relation", _columnsVoiceRelation, _foreignKeysVoiceRelation, _indicesVoiceRelation);
        final TableInfo _existingVoiceRelation = TableInfo.read(_db, "voice_relation");
        if (! _infoVoiceRelation.equals(_existingVoiceRelation)) {
          return new RoomOpenHelper.ValidationResult(false, "voice_relation(im.priredor.topnews.repository.def.voice.VoiceRelation).\n"
                  + " Expected:\n" + _infoVoiceRelation + "\n"
                  + " Found:\n" + _existingVoiceRelation);
        }
        // Reached only when all five tables match their expected shape.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "457f538b5a40fb1cf932fe4114cf16e4", "80bc4e5721dc1044e3a993d8d9f414c1");
    // Takes the context and file name from Room's configuration and routes open events to
    // _openCallback. The first hash passed above equals the value written into room_master_table.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory chosen in the configuration builds the actual SQLite helper, which opens the
    // file when a database is first requested from it.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables or views, so both maps stay empty and the tracker watches
    // just the five base tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "trick","voice","search_history","voice_path","voice_relation");
  }

  @Override
  public HistoryDao historyDao() {
    // Without the lock, this returns quickly once the DAO exists. The second null check inside the
    // lock stops two threads that both passed the first check from each building an instance.
    if (historyDao != null) {
      return historyDao;
    } else {
      synchronized(this) {
        if(historyDao == null) {
          historyDao = new HistoryDaoImpl(this);
        }
        return historyDao;
      }
    }
  }

  /**
   * Uses the same double-checked creation as historyDao, giving one TrickDaoImpl per database
   * instance. The remaining accessors follow the same pattern for their DAOs.
   */
  @Override
  public TrickDao trickDao() {
    if (trickDao != null) {
      return trickDao;
    } else {
      synchronized(this) {
        if(trickDao == null) {
          trickDao = new TrickDaoImpl(this);
        }
        return trickDao;
      }
    }
  }

  @Override
  public VoiceDao voiceDao() {
    if (voiceDao != null) {
      return voiceDao;
    } else {
      synchronized(this) {
        if(voiceDao == null) {
          voiceDao = new VoiceDaoImpl(this);
        }
        return voiceDao;
      }
    }
  }

  @Override
  public VoicePathDao voicePathDao() {
    if (voicePathDao != null) {
      return voicePathDao;
    } else {
      synchronized(this) {
        if(voicePathDao == null) {
          voicePathDao = new VoicePathDaoImpl(this);
        }
        return voicePathDao;
      }
    }
  }

  @Override
  public VoiceRelationDao voiceRelationDao() {
    if (voiceRelationDao != null) {
      return voiceRelationDao;
    } else {
      synchronized(this) {
        if(voiceRelationDao == null) {
          voiceRelationDao = new VoiceRelationDaoImpl(this);
        }
        return voiceRelationDao;
      }
    }
  }

  @Override
  public void clearAllTables() {
    // Room throws if this runs on the main thread, because deleting every row and vacuuming can
    // block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The five deletes commit together or not at all. If one throws, the transaction ends
      // without being marked successful and is rolled back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `trick`");
      _db.execSQL("DELETE FROM `voice`");
      _db.execSQL("DELETE FROM `search_history`");
      _db.execSQL("DELETE FROM `voice_path`");
      _db.execSQL("DELETE FROM `voice_relation`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally releases it even when a delete fails, and the cleanup
      // below runs in both cases.
      super.endTransaction();
      // A full WAL checkpoint writes logged changes back into the main database file. The returned
      // cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. It is skipped when the caller already had an
      // outer transaction open, because this call then joined that transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
