package app.com.telugucalender;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Lists the current year's festivals, date and name, on the calendar screen's list.
 */
public class FestivalActivity extends CalenderActivity {

    @Override
    List<String> getLines(Calendar today) {
        List<String> lines = new ArrayList<>();
        int year = today.get(Calendar.YEAR);
        Cursor cursor = dbHelper.getFestivals(MainActivity.getTable(year), year);
        while (cursor.moveToNext()) {
            lines.add(cursor.getString(0) + "  " + cursor.getString(1));
        }
        cursor.close();
        return lines;
    }
}
