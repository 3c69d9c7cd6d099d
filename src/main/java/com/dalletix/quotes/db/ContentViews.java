package com.dalletix.quotes.db;

import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * Id of a content item viewed in demo mode; these ids are sent as exclude[] on later loads.
 */
@Entity(tableName = "ContentViews")
public class ContentViews {

    @PrimaryKey
    private int id;

    public ContentViews(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
