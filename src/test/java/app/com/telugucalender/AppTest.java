/*
 * Drives the real activities under Robolectric with the main looper paused, so posted work runs
 * only when idle advances the clock. That work includes the splash delay, the ad's close and
 * dialog button clicks. setUp resets the static state that the screens share: the version-check
 * flag, the ad counter, the interstitial and the published config values. Tests that need today's
 * row write it into the app's database copy with addRow before starting a screen. The helpers then
 * read back texts, list lines and started intents.
 */
package app.com.telugucalender;

import static android.os.Looper.getMainLooper;
import static java.util.Calendar.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.com.db.SqlLiteDbHelper;
import app.com.firebase.FbRemoteConfig;
import app.com.utils.PopUpAds;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The app's jobs, run as the app joins its screens. The shipped database holds sample rows; where
 * a test needs a row for today, it adds one to the app's own copy.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The application context, shared by the ad holder and by addRow so that every write lands in
     * the same database file the screens open.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The real current date; expected texts are built from it because MainActivity opens on today.
     */
    private final Calendar today = Calendar.getInstance();

    @Before
    public void setUp() {
        // As after the splash: the version check done, the interstitial loaded, no ad shown yet.
        MyApplication.versionchecked = true;
        // Resetting the counter makes the ad cadence start from 0 in each test.
        MyApplication.adCount = 0;
        PopUpAds.createIntrestitalContext(context);
        // Loaded up front, so the first navigation or back press that shows the ad finds one
        // ready.
        PopUpAds.loadinterstitialAd();
        // An empty map makes getLong fall back to the installed version default, so no update
        // dialog appears unless a test publishes a higher code.
        FirebaseRemoteConfig.publish(Collections.<String, Object>emptyMap());
    }

    @Test
    public void splashOpensMainActivityAfterItsDelayUnlessBackIsPressed() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNotNull(MyApplication.typeface);
        assertSame(MyApplication.typeface, ((TextView) splash.findViewById(R.id.title)).getTypeface());
        // Together with the next idle, this pins the splash delay at 4000 ms: nothing has opened
        // after 3900 ms, and MainActivity has opened after 4000 ms.
        idle(3900);
        assertNull(shadowOf(splash).getNextStartedActivity());
        idle(100);
        assertEquals(MainActivity.class.getName(), opened(splash));
        assertTrue(splash.isFinishing());

        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Back pressed during the delay stops the pending start, so nothing opens even after the
        // full 4000 ms.
        splash.onBackPressed();
        idle(4000);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void mainShowsTodaysPanchangamWithItsLabels() {
        // The row's tithi is "తిథి " plus the date, so the expected tithi text below is unique to
        // today.
        addRow(today, "పరీక్ష పండుగ");
        Activity main = startMain();
        assertEquals(date(today), text(main, R.id.selectDateText));
        assertEquals("తిథి: తిథి " + date(today), text(main, R.id.tithi));
        assertEquals("పరీక్ష పండుగ", text(main, R.id.festival));
        assertEquals(View.VISIBLE, main.findViewById(R.id.festiveLayout).getVisibility());
        assertEquals(header(today), text(main, R.id.month_year_display));
    }

    @Test
    public void pickingADateShowsItsRowFromItsYearsTable() {
        Activity main = startMain();
        // This date's row ships in the database, which is why it can be read without addRow.
        tap(main, new GregorianCalendar(2018, JANUARY, 14));
        assertEquals("ఆదివారం-జనవరి-14,2018", text(main, R.id.formatted_date));
        assertEquals("భోగి", text(main, R.id.festival));
        assertEquals("జనవరి-2018", text(main, R.id.month_year_display));

        // A date with no row hides the last one shown.
        tap(main, new GregorianCalendar(2018, JANUARY, 2));
        // INVISIBLE rather than GONE, so the block keeps its space in the layout.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.panchangamView).getVisibility());

        // A festival of "-" hides the festival block.
        tap(main, new GregorianCalendar(2026, DECEMBER, 1));
        assertEquals("మంగళవారం-డిసెంబర్-1,2026", text(main, R.id.formatted_date));
        assertEquals(View.GONE, main.findViewById(R.id.festiveLayout).getVisibility());
    }

    @Test
    public void previousAndNextButtonsMoveTheHeaderAMonth() {
        Activity main = startMain();
        Calendar month = (Calendar) today.clone();
        main.findViewById(R.id.nextButton).performClick();
        // add rolls over the year, e.g. December 2025 plus one month gives January 2026, and the
        // header's year must follow.
        month.add(MONTH, 1);
        assertEquals(header(month), text(main, R.id.month_year_display));
        main.findViewById(R.id.prevButton).performClick();
        main.findViewById(R.id.prevButton).performClick();
        month.add(MONTH, -2);
        assertEquals(header(month), text(main, R.id.month_year_display));
    }

    @Test
    public void tappingTheDateTextBringsBackToday() {
        // Today gets a row whose "-" festival shows nothing, so the tithi check below has a value
        // to read.
        addRow(today, "-");
        Activity main = startMain();
        tap(main, new GregorianCalendar(2018, JANUARY, 14));
        main.findViewById(R.id.selectDateText).performClick();
        assertEquals("తిథి: తిథి " + date(today), text(main, R.id.tithi));
        assertEquals(header(today), text(main, R.id.month_year_display));
        Date shown = ((CompactCalendarView) main.findViewById(R.id.compactcalendar_view)).getFirstDayOfCurrentMonth();
        // The calendar must show today's month, e.g. today 2025-03-17 expects "2025-03-01".
        assertEquals(date(today).substring(0, 8) + "01", String.format(Locale.US, "%tF", shown));
    }

    @Test
    public void calendarTabListsTheMonthsDaysAndBackReturnsToMain() {
        addRow(today, "పరీక్ష పండుగ");
        Activity calendar = openTab(1, CalenderActivity.class);
        List<String> lines = lines(calendar);
        assertTrue(lines.contains(date(today) + "  వారం  తిథి " + date(today) + "  పరీక్ష పండుగ"));
        // substring(0, 8) is "yyyy-MM-", so every line must fall in today's month.
        for (String line : lines) assertTrue(line, line.startsWith(date(today).substring(0, 8)));
        calendar.onBackPressed();
        assertEquals(MainActivity.class.getName(), opened(calendar));
        assertTrue(calendar.isFinishing());
    }

    @Test
    public void festivalTabListsOnlyTheYearsFestivals() {
        // A "-" row in this year's January must not appear, since getFestivals needs a festival
        // longer than two characters.
        addRow(new GregorianCalendar(today.get(YEAR), JANUARY, 1), "-");
        addRow(today, "పరీక్ష పండుగ");
        Activity festivals = openTab(2, FestivalActivity.class);
        List<String> lines = lines(festivals);
        assertTrue(lines.contains(date(today) + "  పరీక్ష పండుగ"));
        for (String line : lines) assertTrue(line, line.startsWith(today.get(YEAR) + "-") && !line.endsWith("  -"));
    }

    @Test
    public void tabsNavigateThroughTheAdOnEveryThirdNavigation() {
        // getAdCount counts 1, 2, 0, 1, 2 from 0: the ad comes on the second navigation, then every third.
        for (int navigation = 1; navigation <= 5; navigation++) {
            Activity main = startMain();
            ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(1).select();
            // Through the ad, the screen opens only once the ad has closed.
            boolean openedAtOnce = shadowOf(main).getNextStartedActivity() != null;
            // Trace: navigation 1 gives 1 % 3 = 1 and opens at once; navigation 2 gives 2 and goes
            // through the ad; navigation 5 goes through the ad as well.
            assertEquals(navigation % 3 != 2, openedAtOnce);
            // idle runs the ad's posted close, after which the deferred screen has opened.
            idle(0);
            assertTrue(openedAtOnce || shadowOf(main).getNextStartedActivity() != null);
        }
    }

    @Test
    public void backOnMainShowsTheAdThenTheExitDialog() {
        Activity main = startMain();
        main.onBackPressed();
        // The ad shows first, so the exit dialog appears only after idle lets the ad close.
        assertNull(ShadowDialog.getLatestDialog());
        idle(0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        // The ad was shown once; now the dialog comes at once.
        main.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void versionCheckOffersANewerVersionOncePerProcess() {
        // Clearing the flag lets the next start run a check, which sets the flag again; with
        // nothing published, no dialog appears.
        MyApplication.versionchecked = false;
        startMain();
        assertTrue(MyApplication.versionchecked);
        assertNull(ShadowDialog.getLatestDialog());

        // Published as a string; getLong parses its text, giving 2.
        FirebaseRemoteConfig.publish(Collections.<String, Object>singletonMap(FbRemoteConfig.LATEST_VERSION_CODE, "2"));
        startMain();
        // The flag is still true from the first check, so the newer code is not offered yet.
        assertNull(ShadowDialog.getLatestDialog());

        MyApplication.versionchecked = false;
        Activity main = startMain();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // AlertDialog delivers button clicks through a posted message, so idle lets the click
        // listener start the store activity.
        idle(0);
        Intent store = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=app.com.telugucalender", store.getDataString());
    }

    private Activity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The first navigation after setUp opens its screen without the ad; Robolectric does not
     * launch started intents itself, so the screen is built here from its class.
     */
    private Activity openTab(int position, Class<? extends Activity> screen) {
        Activity main = startMain();
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(position).select();
        idle(0);
        assertEquals(screen.getName(), opened(main));
        assertTrue(main.isFinishing());
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Taps the day's cell on the month calendar, as a person does, once it shows that month. */
    private void tap(Activity main, Calendar day) {
        CompactCalendarView calendar = main.findViewById(R.id.compactcalendar_view);
        calendar.setCurrentDate(day.getTime());
        // The calendar places its cells when it draws, as on a screen.
        calendar.draw(new Canvas(Bitmap.createBitmap(calendar.getWidth(), calendar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The cell index counts from Sunday = 0 of the month's first week; for 2018-01-14, the 1st
        // is a Monday (DAY_OF_WEEK 2), so 13 + 2 - 1 = 14, which is column 0, row 2.
        int cell = day.get(DAY_OF_MONTH) - 1 + new GregorianCalendar(day.get(YEAR),
                day.get(MONTH), 1).get(DAY_OF_WEEK) - SUNDAY;
        // Centre of the column: for column 0 that is 0.5 × width / 7.
        float x = (cell % 7 + 0.5f) * calendar.getWidth() / 7;
        // The 1.5 skips one row above the first week and centres the tap in the cell; row 2 gives
        // 3.5 × heightPerDay.
        float y = (cell / 7 + 1.5f) * calendar.getHeightPerDay();
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, register as a tap.
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        calendar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Adds or replaces the day's row in the app's copy of the database, in its year's table. */
    private void addRow(Calendar day, String festival) {
        // Opening through the helper first copies the shipped file if no copy exists yet, so the
        // insert goes into the copy the screens read.
        new SqlLiteDbHelper(context).openDataBase();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(context.getDatabasePath(SqlLiteDbHelper.DB_NAME).getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
        // Columns not listed stay NULL; Year is stored as text, the same form getFestivals binds.
        db.execSQL("INSERT OR REPLACE INTO " + MainActivity.getTable(day.get(YEAR))
                        + " (Date, Year, WeekDay, Tithi, Festival) VALUES (?, ?, ?, ?, ?)",
                new Object[]{date(day), String.valueOf(day.get(YEAR)), "వారం", "తిథి " + date(day), festival});
        db.close();
    }

    private static String date(Calendar day) {
        // %tF gives yyyy-MM-dd, the form of the tables' date keys.
        return String.format(Locale.US, "%tF", day);
    }

    private String header(Calendar month) {
        // month_headings is indexed by the zero-based MONTH.
        return context.getResources().getStringArray(R.array.month_headings)[month.get(MONTH)]
                + "-" + month.get(YEAR);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> lines(Activity screen) {
        ListAdapter adapter = ((ListView) screen.findViewById(R.id.list)).getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) lines.add((String) adapter.getItem(i));
        return lines;
    }

    private static String opened(Activity from) {
        // Each call takes the next started intent off the queue, so two calls read two different
        // starts.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }

    private static void idle(long millis) {
        // Runs only the main-thread tasks that come due within the given span of looper time.
        shadowOf(getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
    }
}
