/*
 * Holds one date's panchangam as a copy of the cursor's current row, so the object stays readable
 * after the cursor moves or closes. Each getter reads a single column by its exact name and
 * returns it as a string.
 */
package app.com.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

/**
 * The panchangam of one date: one row of a year table, read by column name.
 */
public class DatePanchangam {
    /**
     * Keyed by the table's column names; a getter returns null when its column is absent or holds
     * SQL NULL.
     */
    private final ContentValues row = new ContentValues();

    /**
     * Copies the row that the cursor is on.
     */
    public DatePanchangam(Cursor cursor) {
        // The cursor must already sit on a data row; SqlLiteDbHelper moves to position 1 past the
        // label row before calling this.
        DatabaseUtils.cursorRowToContentValues(cursor, row);
    }

    /**
     * Year comes back as text, e.g. "2018", not as a number.
     */
    public String getYear() { return row.getAsString("Year"); }
    public String getMonth() { return row.getAsString("Month"); }
    public String getMonthName() { return row.getAsString("MonthName"); }
    public String getDayOfMonth() { return row.getAsString("DayOfMonth"); }
    public String getWeekDay() { return row.getAsString("WeekDay"); }
    /**
     * Rows with no festival may hold a short placeholder such as "-" rather than null, so callers
     * check the length.
     */
    public String getFestival() { return row.getAsString("Festival"); }
    public String getYearName() { return row.getAsString("YearName"); }
    public String getVedicRitu() { return row.getAsString("VedicRitu"); }
    public String getAyana() { return row.getAsString("Ayana"); }
    public String getSunrise() { return row.getAsString("Sunrise"); }
    public String getSunset() { return row.getAsString("Sunset"); }
    public String getPaksha() { return row.getAsString("Paksha"); }
    public String getTithi() { return row.getAsString("Tithi"); }
    public String getNakshatra() { return row.getAsString("Nakshatra"); }
    public String getYoga() { return row.getAsString("Yoga"); }
    public String getKarana() { return row.getAsString("Karana"); }
    public String getDurmuhurtam() { return row.getAsString("Durmuhurtam"); }
    public String getVarjyam() { return row.getAsString("Varjyam"); }
    public String getRahuKalam() { return row.getAsString("RahuKalam"); }
    public String getYamagandam() { return row.getAsString("Yamagandam"); }
    public String getGulikaiKalam() { return row.getAsString("GulikaiKalam"); }
    public String getAmritKalam() { return row.getAsString("AmritKalam"); }
    public String getAbhijitMuhurtam() { return row.getAsString("AbhijitMuhurtam"); }
}
