/*
 * Keeps one Room database for the whole process, built on first use from the Facebook SDK's
 * application context, and exposes the DAO for viewed-content rows through it.
 */
package com.dalletix.quotes.db;

import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;

import com.facebook.FacebookSdk;

public abstract class AppDatabase extends RoomDatabase {
    public abstract ContentViewsDao contentViewsDao();

    private static volatile AppDatabase dbInstance;

    /**
     * Double-checked locking: the volatile field and the second null check inside the class lock
     * make concurrent first callers build the database only once.
     */
    public static AppDatabase getInstance() {
        if (dbInstance == null) {
            synchronized (AppDatabase.class) {
                if (dbInstance == null) {
                    dbInstance = Room.databaseBuilder(FacebookSdk.getApplicationContext(),
                            AppDatabase.class, "database-name").build();
                }
            }
        }
        return dbInstance;
    }

    /**
     * Only clears the reference, so the next getInstance call builds a new database.
     */
    public static void destroyInstance() {
        dbInstance = null;
    }
}
