/*
 * Fills one list with the lines that getLines builds for today's month. For each day it formats a
 * yyyy-MM-dd key and reads that row from the year's table through the helper. Each line holds the
 * date, weekday and tithi, with a festival appended when one is set. The helper is opened in
 * onCreate before getLines runs and closed in onDestroy; FestivalActivity reuses this lifecycle by
 * overriding only getLines.
 */
package app.com.telugucalender;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.com.db.SqlLiteDbHelper;
import app.com.utils.DatePanchangam;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Lists the current month, a line for each day that the database holds: date, weekday, tithi and
 * the festival where there is one.
 */
public class CalenderActivity extends AppCompatActivity {
    /**
     * Package-private so that a subclass's getLines can query through the same open helper.
     */
    SqlLiteDbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        dbHelper = new SqlLiteDbHelper(this);
        dbHelper.openDataBase();

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, getLines(Calendar.getInstance())));
    }

    /**
     * Days with no row are skipped, so the list can be shorter than the month; getActualMaximum
     * gives 28 to 31, e.g. February 2024 loops over days 1 to 29.
     */
    List<String> getLines(Calendar today) {
        List<String> lines = new ArrayList<>();
        int year = today.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so +1 gives the month number used in the date text.
        int month = today.get(Calendar.MONTH) + 1;
        String table = MainActivity.getTable(year);
        for (int day = 1; day <= today.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            // Locale.US keeps ASCII digits, so the text matches the tables' date keys.
            String date = String.format(Locale.US, "%d-%02d-%02d", year, month, day);
            DatePanchangam panchangam = dbHelper.getPanchagamForDate(date, table);
            if (panchangam == null) {
                continue;
            }
            String line = date + "  " + panchangam.getWeekDay() + "  " + panchangam.getTithi();
            String festival = panchangam.getFestival();
            // Values of two characters or fewer, such as "-", count as no festival, the same rule
            // getFestivals applies in SQL.
            if (festival != null && festival.length() > 2) {
                line += "  " + festival;
            }
            lines.add(line);
        }
        return lines;
    }

    @Override
    protected void onDestroy() {
        dbHelper.close();
        super.onDestroy();
    }

    /**
     * MainActivity finished itself when it opened this screen, so Back opens it again.
     */
    @Override
    public void onBackPressed() {
        startActivity(new Intent(getApplicationContext(), MainActivity.class));
        finish();
    }
}
