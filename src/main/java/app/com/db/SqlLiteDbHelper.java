package app.com.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.com.utils.DatePanchangam;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads the prepackaged panchangam database. It ships in the assets and is copied into the app's
 * database folder the first time it is opened. Each table covers two years, a row per date keyed
 * by its text (yyyy-MM-dd); the first row of every table holds the Telugu labels of the columns.
 */
public class SqlLiteDbHelper {
    public static final String DB_NAME = "panchangam.db";

    private final Context context;
    private SQLiteDatabase database;
    private Cursor cursor;

    public SqlLiteDbHelper(Context context) {
        this.context = context;
    }

    public void openDataBase() {
        File file = context.getDatabasePath(DB_NAME);
        if (!file.exists()) {
            file.getParentFile().mkdirs();
            try (InputStream in = context.getAssets().open(DB_NAME);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } catch (IOException e) {
                file.delete();
                throw new IllegalStateException("Cannot copy " + DB_NAME, e);
            }
        }
        database = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
    }

    /**
     * Reads the label row and the row of the date. Returns null when the table has no row for the
     * date. The cursor stays open for getCursor until the next lookup.
     */
    public DatePanchangam getPanchagamForDate(String date, String tablename) {
        if (cursor != null) {
            cursor.close();
        }
        cursor = database.rawQuery("SELECT * FROM " + tablename + " WHERE rowid = 1 OR Date = ? ORDER BY rowid",
                new String[]{date});
        return cursor.moveToPosition(1) ? new DatePanchangam(cursor) : null;
    }

    /**
     * The cursor of the last lookup: its first row holds the labels.
     */
    public Cursor getCursor() {
        return cursor;
    }

    /**
     * The dates and names of the year's festivals, by date: the rows whose festival is longer than
     * two characters. The label row holds no year, so it is left out.
     */
    public Cursor getFestivals(String tablename, int year) {
        return database.rawQuery("SELECT Date, Festival FROM " + tablename
                + " WHERE Year = ? AND length(Festival) > 2 ORDER BY Date", new String[]{String.valueOf(year)});
    }

    public void close() {
        if (cursor != null) {
            cursor.close();
        }
        database.close();
    }
}
