package com.cyverex.recchat.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's database: one table that maps a recording's file name to its source, the app
 * it was recorded from.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
    static final String TABLE_SOURCES = "sources";
    static final String COLUMN_FILE_NAME = "file_name";
    static final String COLUMN_SOURCE = "source";

    public DatabaseHelper(Context context) {
        super(context, "recchat.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_SOURCES + " (" + COLUMN_FILE_NAME + " TEXT PRIMARY KEY, "
                + COLUMN_SOURCE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
