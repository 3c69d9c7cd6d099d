package com.dalletix.quotes.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;

/**
 * Room-style implementation of AppDatabase, loaded by Room.databaseBuilder by its name. Schema
 * version 1 holds the single ContentViews table.
 */
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Schema identity stored in room_master_table; Room refuses to open a file whose hash differs.
   */
  private static final String IDENTITY_HASH = "387e3c21318c655380e742cf8c84a618";

  private volatile ContentViewsDao _contentViewsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ContentViews` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, ?)", new Object[] {IDENTITY_HASH});
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `ContentViews`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        // Starts tracking ContentViews, so the DAO's LiveData refreshes after writes.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsContentViews = new HashMap<String, TableInfo.Column>(1);
        _columnsContentViews.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysContentViews = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesContentViews = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoContentViews = new TableInfo("ContentViews", _columnsContentViews, _foreignKeysContentViews, _indicesContentViews);
        final TableInfo _existingContentViews = TableInfo.read(_db, "ContentViews");
        if (! _infoContentViews.equals(_existingContentViews)) {
          throw new IllegalStateException("Migration didn't properly handle ContentViews(com.dalletix.quotes.db.ContentViews).\n"
                  + " Expected:\n" + _infoContentViews + "\n"
                  + " Found:\n" + _existingContentViews);
        }
      }
    }, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "ContentViews");
  }

  @Override
  public void clearAllTables() {
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ContentViews`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  /**
   * Created on first use; the volatile field and the lock keep a single DAO per database.
   */
  @Override
  public ContentViewsDao contentViewsDao() {
    if (_contentViewsDao != null) {
      return _contentViewsDao;
    } else {
      synchronized(this) {
        if(_contentViewsDao == null) {
          _contentViewsDao = new ContentViewsDao_Impl(this);
        }
        return _contentViewsDao;
      }
    }
  }
}
