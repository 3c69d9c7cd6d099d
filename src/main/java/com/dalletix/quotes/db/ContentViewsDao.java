/*
 * Data access contract for viewed-content rows: observe every row, insert one or many, and empty
 * the table.
 */
package com.dalletix.quotes.db;

import android.arch.lifecycle.LiveData;

import java.util.List;

public interface ContentViewsDao {
    LiveData<List<ContentViews>> getAll();

    void insertAll(ContentViews... contentViews);

    void insert(ContentViews content);

    void deleteAll();
}
