package im.priredor.topnews.repository.db;

import d.s.l_2;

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
   * The DAO fields are volatile so the unsynchronized first read in each accessor sees a fully
   * built instance published by another thread.
   */
  public volatile HistoryDao trickDao;

  public volatile TrickDao voiceDao;

  public volatile VoiceDao voicePathDao;

  public volatile VoicePathDao searchHistoryDao;

  public volatile VoiceRelationDao voiceRelationDao;

  @Override
  public d.u.a.c a(d.s.a configuration) {
    final l_2 _openCallback = new l_2(configuration, new l_2.a(1) {
      @Override
      public void a(d.u.a.b _db) {
        // IF NOT EXISTS makes rerunning these statements harmless on a file that already holds the
        // tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `trick` (`id` TEXT NOT NULL, `name` TEXT, `desc` TEXT, `img` TEXT, `detail_type` INTEGER NOT NULL, `detail` TEXT, `video_cover` TEXT, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `voice` (`id` TEXT NOT NULL, `url` TEXT, `title` TEXT, `des` TEXT, PRIMARY KEY(`id`))");
        // The key is (name, type), so one name under two types gives two rows. Inserting a
        // repeated pair breaks the key.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `search_history` (`name` TEXT NOT NULL, `type` INTEGER NOT NULL, `order` REAL NOT NULL, PRIMARY KEY(`name`, `type`))");
        // With AUTOINCREMENT, SQLite never hands out an id lower than one already used, even after
        // rows are deleted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `voice_path` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `name` TEXT, `flag` INTEGER NOT NULL, `index` REAL NOT NULL)");
        // One row per (voice_id, path_id) pair. No foreign key ties it to voice or voice_path, so
        // deleting either leaves these rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `voice_relation` (`voice_id` TEXT NOT NULL, `path_id` INTEGER NOT NULL, `index` REAL NOT NULL, PRIMARY KEY(`voice_id`, `path_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This hash is the same string passed as the first hash after the callback. When the
        // schema changes, keep both equal.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '457f538b5a40fb1cf932fe4114cf16e4')");
      }

      @Override
      public void b(d.u.a.b _db) {
        // Drops all five tables, then notifies every callback in h. The null check covers an unset
        // h.
        _db.execSQL("DROP TABLE IF EXISTS `trick`");
        _db.execSQL("DROP TABLE IF EXISTS `voice`");
        _db.execSQL("DROP TABLE IF EXISTS `search_history`");
        _db.execSQL("DROP TABLE IF EXISTS `voice_path`");
        _db.execSQL("DROP TABLE IF EXISTS `voice_relation`");
        if (AppDatabase_Impl.this.h != null) {
          // The size is read once, so callbacks added to h during the loop are not visited.
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).b(_db);
          }
        }
      }

      @Override
      public void c(d.u.a.b _db) {
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).a(_db);
          }
        }
      }

      @Override
      public void d(d.u.a.b _db) {
        // keep the opened database and hand it to the base class
        AppDatabase_Impl.this.a = _db;
        AppDatabase_Impl.this.a(_db);
        if (AppDatabase_Impl.this.h != null) {
          for (int _i = 0, _size = AppDatabase_Impl.this.h.size(); _i < _size; _i++) {
            AppDatabase_Impl.this.h.get(_i).c(_db);
          }
        }
      }

      @Override
      public void e(d.u.a.b _db) {
      }

      @Override
      public void f(d.u.a.b _db) {
        d.s.t.c.a(_db);
      }

      @Override
      public l_2.b g(d.u.a.b _db) {
        // The true/false and 1/2 values match the NOT NULL and PRIMARY KEY clauses in the CREATE
        // statements. For example, search_history has name at 1 and type at 2. Edit both places
        // together.
        final HashMap<String, d.s.t.e_2.a> _columnsTrick = new HashMap<String, d.s.t.e_2.a>(7);
        _columnsTrick.put("id", new d.s.t.e_2.a("id", "TEXT", true, 1, null, 1));
        _columnsTrick.put("name", new d.s.t.e_2.a("name", "TEXT", false, 0, null, 1));
        _columnsTrick.put("desc", new d.s.t.e_2.a("desc", "TEXT", false, 0, null, 1));
        _columnsTrick.put("img", new d.s.t.e_2.a("img", "TEXT", false, 0, null, 1));
        _columnsTrick.put("detail_type", new d.s.t.e_2.a("detail_type", "INTEGER", true, 0, null, 1));
        _columnsTrick.put("detail", new d.s.t.e_2.a("detail", "TEXT", false, 0, null, 1));
        _columnsTrick.put("video_cover", new d.s.t.e_2.a("video_cover", "TEXT", false, 0, null, 1));
        final HashSet<d.s.t.e_2.b> _foreignKeysTrick = new HashSet<d.s.t.e_2.b>(0);
        final HashSet<d.s.t.e_2.d_2> _indicesTrick = new HashSet<d.s.t.e_2.d_2>(0);
        final d.s.t.e_2 _infoTrick = new d.s.t.e_2("trick", _columnsTrick, _foreignKeysTrick, _indicesTrick);
        final d.s.t.e_2 _existingTrick = d.s.t.e_2.a(_db, "trick");
        // Checking stops at the first table that differs. The message names the table, its entity
        // class, and the expected and found descriptions. Later tables go unchecked.
        if (! _infoTrick.equals(_existingTrick)) {
          return new l_2.b(false, "trick(im.priredor.topnews.repository.def.trick.Trick).\n"
                  + " Expected:\n" + _infoTrick + "\n"
                  + " Found:\n" + _existingTrick);
        }
        final HashMap<String, d.s.t.e_2.a> _columnsVoice = new HashMap<String, d.s.t.e_2.a>(4);
        _columnsVoice.put("id", new d.s.t.e_2.a("id", "TEXT", true, 1, null, 1));
        _columnsVoice.put("url", new d.s.t.e_2.a("url", "TEXT", false, 0, null, 1));
        _columnsVoice.put("title", new d.s.t.e_2.a("title", "TEXT", false, 0, null, 1));
        _columnsVoice.put("des", new d.s.t.e_2.a("des", "TEXT", false, 0, null, 1));
        final HashSet<d.s.t.e_2.b> _foreignKeysVoice = new HashSet<d.s.t.e_2.b>(0);
        final HashSet<d.s.t.e_2.d_2> _indicesVoice = new HashSet<d.s.t.e_2.d_2>(0);
        final d.s.t.e_2 _infoVoice = new d.s.t.e_2("voice", _columnsVoice, _foreignKeysVoice, _indicesVoice);
        final d.s.t.e_2 _existingVoice = d.s.t.e_2.a(_db, "voice");
        if (! _infoVoice.equals(_existingVoice)) {
          return new l_2.b(false, "voice(im.priredor.topnews.repository.def.voice.Voice).\n"
                  + " Expected:\n" + _infoVoice + "\n"
                  + " Found:\n" + _existingVoice);
        }
        final HashMap<String, d.s.t.e_2.a> _columnsSearchHistory = new HashMap<String, d.s.t.e_2.a>(3);
        _columnsSearchHistory.put("name", new d.s.t.e_2.a("name", "TEXT", true, 1, null, 1));
        _columnsSearchHistory.put("type", new d.s.t.e_2.a("type", "INTEGER", true, 2, null, 1));
        _columnsSearchHistory.put("order", new d.s.t.e_2.a("order", "REAL", true, 0, null, 1));
        final HashSet<d.s.t.e_2.b> _foreignKeysSearchHistory = new HashSet<d.s.t.e_2.b>(0);
        final HashSet<d.s.t.e_2.d_2> _indicesSearchHistory = new HashSet<d.s.t.e_2.d_2>(0);
        final d.s.t.e_2 _infoSearchHistory = new d.s.t.e_2("search_history", _columnsSearchHistory, _foreignKeysSearchHistory, _indicesSearchHistory);
        final d.s.t.e_2 _existingSearchHistory = d.s.t.e_2.a(_db, "search_history");
        if (! _infoSearchHistory.equals(_existingSearchHistory)) {
          return new l_2.b(false, "search_history(im.priredor.topnews.repository.def.HistoryEntity).\n"
                  + " Expected:\n" + _infoSearchHistory + "\n"
                  + " Found:\n" + _existingSearchHistory);
        }
        final HashMap<String, d.s.t.e_2.a> _columnsVoicePath = new HashMap<String, d.s.t.e_2.a>(4);
        _columnsVoicePath.put("id", new d.s.t.e_2.a("id", "INTEGER", true, 1, null, 1));
        _columnsVoicePath.put("name", new d.s.t.e_2.a("name", "TEXT", false, 0, null, 1));
        _columnsVoicePath.put("flag", new d.s.t.e_2.a("flag", "INTEGER", true, 0, null, 1));
        _columnsVoicePath.put("index", new d.s.t.e_2.a("index", "REAL", true, 0, null, 1));
        final HashSet<d.s.t.e_2.b> _foreignKeysVoicePath = new HashSet<d.s.t.e_2.b>(0);
        final HashSet<d.s.t.e_2.d_2> _indicesVoicePath = new HashSet<d.s.t.e_2.d_2>(0);
        final d.s.t.e_2 _infoVoicePath = new d.s.t.e_2("voice_path", _columnsVoicePath, _foreignKeysVoicePath, _indicesVoicePath);
        final d.s.t.e_2 _existingVoicePath = d.s.t.e_2.a(_db, "voice_path");
        if (! _infoVoicePath.equals(_existingVoicePath)) {
          return new l_2.b(false, "voice_path(im.priredor.topnews.repository.def.voice.VoicePath).\n"
                  + " Expected:\n" + _infoVoicePath + "\n"
                  + " Found:\n" + _existingVoicePath);
        }
        final HashMap<String, d.s.t.e_2.a> _columnsVoiceRelation = new HashMap<String, d.s.t.e_2.a>(3);
        _columnsVoiceRelation.put("voice_id", new d.s.t.e_2.a("voice_id", "TEXT", true, 1, null, 1));
        _columnsVoiceRelation.put("path_id", new d.s.t.e_2.a("path_id", "INTEGER", true, 2, null, 1));
        _columnsVoiceRelation.put("index", new d.s.t.e_2.a("index", "REAL", true, 0, null, 1));
        final HashSet<d.s.t.e_2.b> _foreignKeysVoiceRelation = new HashSet<d.s.t.e_2.b>(0);
        final HashSet<d.s.t.e_2.d_2> _indicesVoiceRelation = new HashSet<d.s.t.e_2.d_2>(0);
        final d.s.t.e_2 _infoVoiceRelation = new d.s.t.e_2("voice_relation", _columnsVoiceRelation, _foreignKeysVoiceRelation, _indicesVoiceRelation);
        final d.s.t.e_2 _existingVoiceRelation = d.s.t.e_2.a(_db, "voice_relation");
        if (! _infoVoiceRelation.equals(_existingVoiceRelation)) {
          return new l_2.b(false, "voice_relation(im.priredor.topnews.repository.def.voice.VoiceRelation).\n"
                  + " Expected:\n" + _infoVoiceRelation + "\n"
                  + " Found:\n" + _existingVoiceRelation);
        }
        // Reached only when all five tables match their expected descriptions.
        return new l_2.b(true, null);
      }
    }, "457f538b5a40fb1cf932fe4114cf16e4", "80bc4e5721dc1044e3a993d8d9f414c1");
    final d.u.a.c.b _sqliteConfig = d.u.a.c.b.a(configuration.b)
        .a(configuration.c)
        .a(_openCallback)
        .a();
    final d.u.a.c _helper = configuration.a.a(_sqliteConfig);
    return _helper;
  }

  @Override
  public d.s.g_2 d() {
    // No shadow tables or views exist, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // This list must name every table created above.
    return new d.s.g_2(this, _shadowTablesMap, _viewTables, "trick","voice","search_history","voice_path","voice_relation");
  }

  /**
   * The lock is taken only while the field is null. The second check inside it keeps racing
   * threads from building two instances. This returns a HistoryDaoImpl.
   */
  @Override
  public HistoryDao trickDao() {
    if (trickDao != null) {
      return trickDao;
    } else {
      synchronized(this) {
        if(trickDao == null) {
          trickDao = new HistoryDaoImpl(this);
        }
        return trickDao;
      }
    }
  }

  /**
   * Same lazy pattern as above, returning a TrickDaoImpl.
   */
  @Override
  public TrickDao voiceDao() {
    if (voiceDao != null) {
      return voiceDao;
    } else {
      synchronized(this) {
        if(voiceDao == null) {
          voiceDao = new TrickDaoImpl(this);
        }
        return voiceDao;
      }
    }
  }

  /**
   * Same lazy pattern, returning a VoiceDaoImpl.
   */
  @Override
  public VoiceDao voicePathDao() {
    if (voicePathDao != null) {
      return voicePathDao;
    } else {
      synchronized(this) {
        if(voicePathDao == null) {
          voicePathDao = new VoiceDaoImpl(this);
        }
        return voicePathDao;
      }
    }
  }

  /**
   * Same lazy pattern, returning a VoicePathDaoImpl.
   */
  @Override
  public VoicePathDao searchHistoryDao() {
    if (searchHistoryDao != null) {
      return searchHistoryDao;
    } else {
      synchronized(this) {
        if(searchHistoryDao == null) {
          searchHistoryDao = new VoicePathDaoImpl(this);
        }
        return searchHistoryDao;
      }
    }
  }

  /**
   * Same lazy pattern, returning a VoiceRelationDaoImpl.
   */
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
}
