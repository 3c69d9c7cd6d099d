/*
 * Implements the viewed-content DAO on the ContentViews table with Room's helper classes. Inserts
 * go through one reusable insertion adapter and deletes through a shared prepared statement, each
 * inside its own transaction. getAll returns LiveData whose query runs again whenever Room's
 * invalidation tracker reports a change to ContentViews, so writes made here reach the observers.
 */
package com.dalletix.quotes.db;

import android.arch.lifecycle.ComputableLiveData;
import android.arch.lifecycle.LiveData;
import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class ContentViewsDao_Impl implements ContentViewsDao {
  private final RoomDatabase __db;
  private final EntityInsertionAdapter __insertionAdapterOfContentViews;
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;
  public ContentViewsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR ABORT means a row that breaks a table constraint makes the statement throw; the exception
    // leaves through the finally blocks below without the success mark, so the transaction rolls
    // back.
    this.__insertionAdapterOfContentViews = new EntityInsertionAdapter<ContentViews>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `ContentViews`(`id`) VALUES (?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ContentViews value) {
        // The entity's id fills the single placeholder of the insert.
        stmt.bindLong(1, value.getId());
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ContentViews";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(ContentViews... contentViews) {
    // setTransactionSuccessful is reached only if every row went in, so a varargs batch is stored
    // all together or not at all.
    __db.beginTransaction();
    try {
      __insertionAdapterOfContentViews.insert(contentViews);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(ContentViews content) {
    __db.beginTransaction();
    try {
      __insertionAdapterOfContentViews.insert(content);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The shared statement is acquired before the transaction and released in the finally, so it
    // is handed back for reuse even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public LiveData<List<ContentViews>> getAll() {
    final String _sql = "SELECT * FROM ContentViews";
    // The query takes zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    return new ComputableLiveData<List<ContentViews>>() {
      private InvalidationTracker.Observer _observer;

      @Override
      protected List<ContentViews> compute() {
        // The observer is registered lazily on the first compute. It is weak, so the tracker does
        // not keep this LiveData alive.
        if (_observer == null) {
          _observer = new InvalidationTracker.Observer("ContentViews") {
            @Override
            public void onInvalidated(Set<String> tables) {
              // invalidate marks the data stale, so compute runs again and the observers get the
              // new rows.
              invalidate();
            }
          };
          __db.getInvalidationTracker().addWeakObserver(_observer);
        }
        final Cursor _cursor = __db.query(_statement);
        try {
          final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
          // The list is sized to the row count; for example, three rows give a list of three
          // ContentViews built from their ids.
          final List<ContentViews> _result = new ArrayList<ContentViews>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final ContentViews _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            _item = new ContentViews(_tmpId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is released only when this object is garbage collected.
        _statement.release();
      }
    }.getLiveData();
  }
}
