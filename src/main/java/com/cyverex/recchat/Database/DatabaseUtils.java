package com.cyverex.recchat.Database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Saves, reads and deletes the source of a recording, keyed by its file name.
 */
public class DatabaseUtils {

    /**
     * Saving a file name again replaces its earlier source.
     */
    public static void saveNewSource(DatabaseHelper helper, String fileName, String source) {
        ContentValues values = new ContentValues();
        values.put(DatabaseHelper.COLUMN_FILE_NAME, fileName);
        values.put(DatabaseHelper.COLUMN_SOURCE, source);
        helper.getWritableDatabase().insertWithOnConflict(DatabaseHelper.TABLE_SOURCES, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    public static void delete(DatabaseHelper helper, String fileName) {
        helper.getWritableDatabase().delete(DatabaseHelper.TABLE_SOURCES,
                DatabaseHelper.COLUMN_FILE_NAME + "=?", new String[]{fileName});
    }

    /**
     * Returns null for a file name that has no source saved.
     */
    public static String getSource(DatabaseHelper helper, String fileName) {
        Cursor cursor = helper.getReadableDatabase().query(DatabaseHelper.TABLE_SOURCES,
                new String[]{DatabaseHelper.COLUMN_SOURCE}, DatabaseHelper.COLUMN_FILE_NAME + "=?",
                new String[]{fileName}, null, null, null);
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
