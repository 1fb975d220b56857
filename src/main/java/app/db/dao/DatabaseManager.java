/*
 * Builds the Room database and wraps each DAO in a small service or repository object that callers
 * reach through getters. The first time the database file is created, a callback seeds it with a
 * trigger and a default voice_path row. Each schema upgrade from version 1 to 2 goes through a
 * registered migration that leaves the tables unchanged.
 */
package app.db.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.NonNull;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import im.priredor.topnews.repository.db.AppDatabase;

/**
 *
 * 数据库管理器
 */
public class DatabaseManager {

    public AppDatabase database;
    public DatabaseConfig config;

    public final String databaseName = "priredor_db";
    public RoomDatabase.Callback callback;
    public VoiceService voiceService;
    public VoicePathService voicePathService;
    public VoiceRelationService voiceRelationService;

    public DatabaseManager(Context context) {
        // onCreate runs only when the database file is first created, so seeding happens once and
        // not on every open.
        callback = new RoomDatabase.Callback() {
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db) {
                super.onCreate(db);
                seedDatabase(db);
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db) {
                super.onOpen(db);
            }
        };


        // The callback and migration must be attached before build(), because the builder reads
        // them when it creates the database.
        RoomDatabase.Builder<AppDatabase> builder =
                Room.databaseBuilder(context, AppDatabase.class, this.databaseName)
                        .addCallback(callback)
                        .addMigrations(MIGRATION_1_2);

        // Allows DAO calls on the main thread; without this, Room throws when a query runs there.
        builder.allowMainThreadQueries();

        this.database = builder.build();
        new TrickRepository(database.trickDao());

        // Each service receives its DAO from the built database, so every DAO shares the same
        // connection and transaction state.
        this.voiceService = new VoiceService(database.voiceDao());
        this.voicePathService = new VoicePathService(database.voicePathDao());
        this.voiceRelationService = new VoiceRelationService(database.voiceRelationDao());
        this.historyService = new HistoryRepository(database.historyDao());
    }

    public static void seedDatabase(SupportSQLiteDatabase db) {
        insertDefaultVoicePath(db);
    }

    /**
     * Creates a trigger that deletes voice_relation rows whose path_id equals the id of any
     * deleted voice_path row, then inserts a default path with id 1 and flag 1.
     */
    public static void insertDefaultVoicePath(SupportSQLiteDatabase db) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("name", "默认");
        contentValues.put("flag", 1);
        contentValues.put("id", 1);
        contentValues.put("'index'", 2.0F);
        try {
            String sql =
                    "CREATE TRIGGER del_voice_relation AFTER DELETE \n" +
                            "ON voice_path\n" +
                            "BEGIN\n" +
                            "   DELETE FROM voice_relation WHERE path_id = old.id; \n" +
                            "END";
            // If creating the trigger throws, for example because it already exists, the insert in
            // the same try block is skipped as well.
            db.execSQL(sql);
            // CONFLICT_REPLACE overwrites any existing row that conflicts with id 1 instead of
            // failing.
            db.insert("voice_path", SQLiteDatabase.CONFLICT_REPLACE, contentValues);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The migrate body is empty, so moving from version 1 to 2 changes no tables.
     */
    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
        }
    };

    public final HistoryRepository historyService;

    public DatabaseConfig getConfig() {
        return config;
    }

    public VoiceService getVoiceService() {
        return voiceService;
    }

    public VoicePathService getVoicePathService() {
        return voicePathService;
    }

    public VoiceRelationService getVoiceRelationService() {
        return voiceRelationService;
    }

    public AppDatabase getDatabase() {
        return database;
    }

    public HistoryRepository getHistoryService() {
        return historyService;
    }
}
