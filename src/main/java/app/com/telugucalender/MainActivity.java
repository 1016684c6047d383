/*
 * Shows the panchangam for one date at a time. On start it formats today as yyyy-MM-dd, picks the
 * database table for that year with getTable, and fills the panchangam views from the helper's
 * values and label cursor. Tapping a calendar day repeats that path for the clicked date, and
 * tapping the underlined date text goes back to today. getDisplayingDate writes the shared year
 * field as a side effect, so it must run before getTable(year) is evaluated. Tab changes and the
 * back key can show the interstitial ad before opening another screen or the exit dialog.
 */
package app.com.telugucalender;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.com.db.SqlLiteDbHelper;
import app.com.firebase.FbRemoteConfig;
import app.com.utils.DatePanchangam;
import app.com.utils.PopUpAds;

import com.github.sundeepk.compactcalendarview.CompactCalendarView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.tabs.TabLayout;

import java.util.Calendar;
import java.util.Date;

public class MainActivity extends AppCompatActivity {
    private CompactCalendarView compactCalendarView;
    /**
     * Today's yyyy-MM-dd string, fixed when the activity is created and reused each time the today
     * action runs.
     */
    private String todayDate;

    SqlLiteDbHelper dbHelper;
    TextView month_year_display;
    private InterstitialAd mInterstitialAd;
    private Typeface typeface = null;
    private String displayingDate;
    /**
     * Year of the date most recently passed to getDisplayingDate; getTable reads it to choose the
     * table, so every call that formats a date also moves this value.
     */
    private int year;
    TextView selectDate;
    ImageView previousBtn, nextBtn;

    TabLayout tabs;
    /**
     * Titles and icons are matched by index in setUpCustomTabs, so these two arrays must keep the
     * same order and length.
     */
    private static final int[] tabArray = {R.string.tab_panchangam, R.string.tab_calendar, R.string.tab_festivals, R.string.tab_rasi_phalalu};
    private static final Integer[] tabIcons = {R.drawable.ic_action_panchangam, R.drawable.ic_action_date_range, R.drawable.ic_action_kalash, R.drawable.ic_action_raasi_wheel};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each use below checks this reference for null before touching it.
        mInterstitialAd = PopUpAds.interstitialAd(getApplicationContext());

        dbHelper = new SqlLiteDbHelper(this);
        // Opened here and closed in onDestroy; the panchangam lookup in setPanchangamForDate goes
        // through this helper.
        dbHelper.openDataBase();
        typeface = MyApplication.typeface;

        // The remote version check runs only while MyApplication.versionchecked is false.
        if(!MyApplication.versionchecked){
            FbRemoteConfig.firebaseVersionCheck(MainActivity.this);
        }

        selectDate = findViewById(R.id.selectDateText);
        month_year_display = findViewById(R.id.month_year_display);
        nextBtn = findViewById(R.id.nextButton);
        previousBtn = findViewById(R.id.prevButton);

        compactCalendarView = findViewById(R.id.compactcalendar_view);

        compactCalendarView.setUseThreeLetterAbbreviation(false);
        // weeks start on Sunday
        compactCalendarView.setFirstDayOfWeek(Calendar.SUNDAY);
        compactCalendarView.setIsRtl(false);
        compactCalendarView.displayOtherMonthDays(false);
        compactCalendarView.setDayColumnNames(this.getResources().getStringArray(R.array.week_headings));

        // below line is use to add event listener to our calendar view.
        compactCalendarView.setListener(new CompactCalendarView.CompactCalendarViewListener() {
            @Override
            public void onDayClick(Date dateClicked) {
                // below line is use to add on day click for calendar.
                month_year_display.setText(monthYearDisplay(dateClicked));
                // getDisplayingDate sets year from the clicked date, so this line must stay before
                // the getTable(year) call on the next line; swapping them would look up the table
                // for the previously shown year.
                String clickedDate = getDisplayingDate(dateClicked);
                setPanchangamForDate(clickedDate, getTable(year));
            }

            @Override
            public void onMonthScroll(Date firstDayOfNewMonth) {
                // below line is use to add on scroll for our calendar.
                month_year_display.setText(monthYearDisplay(firstDayOfNewMonth));
            }
        });

        selectDate.setOnClickListener(onClickListener());
        previousBtn.setOnClickListener(onClickListener());
        nextBtn.setOnClickListener(onClickListener());

        // Also sets year to the current year, which the getTable(year) call further down relies
        // on.
        displayingDate = getDisplayingDate(new Date());

        selectDate.setText(displayingDate);
        todayDate = displayingDate;
        // The underline marks today's date as tappable; the shared click listener sends taps on it
        // to onClickTodayButton.
        selectDate.setPaintFlags(selectDate.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        month_year_display.setText(monthYearDisplay(new Date()));
        month_year_display.setTypeface(typeface);

        setPanchangamForDate(displayingDate, getTable(year));

        AdView adView = this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);

        tabs = findViewById(R.id.tabs);
        // Set the text for each tab
        tabs.addTab(tabs.newTab().setText(R.string.tab_panchangam));
        tabs.addTab(tabs.newTab().setText(R.string.tab_calendar));
        tabs.addTab(tabs.newTab().setText(R.string.tab_festivals));
        // Only three tabs are created above, so the fourth title and icon find no tab at position
        // 3 and are skipped by the null check in setUpCustomTabs.
        setUpCustomTabs();

        tabs.addOnTabSelectedListener(
                new TabLayout.OnTabSelectedListener() {

                    // Position 1 opens the calendar screen and position 2 the festival screen.
                    // Position 0 is this screen, so selecting it does nothing. Reselecting an
                    // already selected tab goes to onTabReselected, not here.
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // when tab is selected
                        if(1 == tab.getPosition()){
                            onClickCalenderImage();
                        }else if(2 == tab.getPosition()){
                            onClickFestivalImage();
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        // when tab is unselected
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // when tab is reselected
                    }

                });
    }

    /**
     * Returns a Calendar in the device's default time zone and locale, set to the given instant.
     */
    private Calendar getCalInstance(Date date) {
        Calendar calDate = Calendar.getInstance();
        calDate.setTime(date);
        return calDate;
    }

    /**
     * Builds a zero-padded yyyy-MM-dd key. Calendar.MONTH is zero-based, so the month is padded
     * when it is 8 or less, which covers January to September. For 5 March 2024, month is 2 and
     * gives "03", day 5 gives "05", and the result is "2024-03-05". October (month 9) gives "10"
     * unpadded. The year field is overwritten as a side effect.
     */
    private String getDisplayingDate(Date date){
        int month, day;
        String selected_day, selected_month;
        Calendar calDate = getCalInstance(date);
        year = calDate.get(Calendar.YEAR);
        month = calDate.get(Calendar.MONTH);
        selected_month = month > 8 ? ((month + 1) + "") : ("0" + (month + 1));
        day = calDate.get(Calendar.DAY_OF_MONTH);
        selected_day = day > 9 ? (day + "") : ("0" + day);
        return year+"-"+selected_month+"-"+selected_day;
    }
    /**
     * Looks up the month name by the zero-based month index in R.array.month_headings, so that
     * array needs an entry for every index from 0 to 11. The year follows after a hyphen.
     */
    private String monthYearDisplay(Date date) {
        int month, year;
        String monthName;
        Calendar calDate = getCalInstance(date);
        year = calDate.get(Calendar.YEAR);
        month = calDate.get(Calendar.MONTH);
        monthName = this.getResources().getStringArray(R.array.month_headings)[month];
        return monthName+"-"+year;
    }


    /**
     * Replaces each tab's default view with an inflated TextView carrying the title, the shared
     * font and an icon. The icon is passed as the second argument of
     * setCompoundDrawablesWithIntrinsicBounds, which draws it above the text.
     */
    private void setUpCustomTabs() {
        // Set up the custom view for each tab
        for (int position = 0; position < tabArray.length; position++) {
            TextView tabTitle = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab_layout, null);
            tabTitle.setText(tabArray[position]);
            tabTitle.setTypeface(typeface);
            tabTitle.setGravity(Gravity.CENTER);
            tabTitle.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);

            TabLayout.Tab tab = tabs.getTabAt(position);
            if (tab != null) {
                tab.setCustomView(tabTitle);
            }
        }
    }
    /**
     * Each call returns a new listener that identifies the clicked view by comparing it with the
     * fields, so those fields must be assigned before any click arrives.
     */
    private View.OnClickListener onClickListener(){
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(view.equals(nextBtn)){
                    compactCalendarView.scrollRight();
                }else if(view.equals(previousBtn)){
                    compactCalendarView.scrollLeft();
                }else if(view.equals(selectDate)){
                    onClickTodayButton();
                }
            }
        };
    }

    /**
     * Finishing this activity removes it from the back stack, so leaving the next screen does not
     * return here.
     */
    private void openIntent(Class cls){
        Intent intent = new Intent(getApplicationContext() , cls);
        startActivity(intent);
        finish();
    }
    /**
     * The counter is checked only when the ad reference is non-null and loaded, because && stops
     * early; getAdCount also advances the counter on each call. Starting from 0, the calls return
     * 1, 2, 0, 1, 2, and so on, so the ad shows on the second such tap and then on every third.
     * When the ad is shown, navigation waits for onAdClosed, which also requests the next ad.
     */
    private void onClickCalenderImage(){
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && MyApplication.getAdCount() == MyApplication.AD_LOAD_COUNT) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    PopUpAds.loadinterstitialAd();
                    openIntent(CalenderActivity.class);
                }
            });
            mInterstitialAd.show();
        } else {
            // Requests a fresh ad whenever none was shown, so that a later tap may find one ready.
            if(mInterstitialAd != null)
                PopUpAds.loadinterstitialAd();
            openIntent(CalenderActivity.class);
        }
    }

    /**
     * Uses the same ad gating and counter as onClickCalenderImage but ends at FestivalActivity.
     */
    private void onClickFestivalImage(){
        if (mInterstitialAd != null && mInterstitialAd.isLoaded() && MyApplication.getAdCount() == MyApplication.AD_LOAD_COUNT) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // Cal the next scree here.
                    PopUpAds.loadinterstitialAd();
                    openIntent(FestivalActivity.class);
                }
            });
            mInterstitialAd.show();
        } else {
            if(mInterstitialAd != null)
                PopUpAds.loadinterstitialAd();
            openIntent(FestivalActivity.class);
        }
    }
    private void onClickTodayButton(){
        // the year may belong to a previously clicked date; use today's year for the table lookup
        year = Integer.parseInt(todayDate.substring(0, 4));
        setPanchangamForDate(todayDate, getTable(year));

        displayingDate = todayDate;
        setPanchangamForDate(displayingDate, getTable(year));

        // Moves the calendar widget to today, so the month it shows matches the header set on the
        // next line.
        compactCalendarView.setCurrentDate(new Date());

        month_year_display.setText(monthYearDisplay(new Date()));
    }
    /**
     * Any failure in the lookup or the display is printed, and the panchangam is hidden so that the
     * previous date's text does not stand for this date.
     */
    private void setPanchangamForDate(String date, String tablename){
        View panchangamView = findViewById(R.id.panchangamView);
        try{
            // The values come from getPanchagamForDate, and the label text comes from the helper's
            // cursor, fetched right after it.
            DatePanchangam panchangam = dbHelper.getPanchagamForDate(date, tablename);
            Cursor cursor = dbHelper.getCursor();
            setDatePanchangamToView(panchangam, cursor);
            panchangamView.setVisibility(View.VISIBLE);
        }catch (Exception e){
            e.printStackTrace();
            // INVISIBLE, unlike GONE, keeps the panchangam's space in the layout.
            panchangamView.setVisibility(View.INVISIBLE);
        }
    }
    /**
     * Pairs each value from the DatePanchangam with a label read from the cursor and writes
     * "label: value" into the matching TextView with the shared font. For example, a sunrise value
     * "06:12" and a sunset value "18:05" become "<sunrise label>: 06:12, <sunset label>: 18:05".
     * Any exception thrown here reaches the catch in setPanchangamForDate.
     */
    private void setDatePanchangamToView( DatePanchangam panchangam, Cursor cursor){
        String  year,
                month,
                monthName,
                dayOfMonth,
                weekDay,
                festival,
                yearName,
                vedicRitu,
                ayana,
                sunrise,
                sunset,
                paksha,
                tithi,
                nakshatra,
                yoga,
                karana,
                durmuhurtam,
                varjyam,
                rahuKalam,
                yamagandam,
                gulikaikalam,
                amritKalam,
                abhijitMuhurtam;
        year = panchangam.getYear();
        month = panchangam.getMonth();
        monthName = panchangam.getMonthName();
        dayOfMonth = panchangam.getDayOfMonth();
        weekDay = panchangam.getWeekDay();
        festival= panchangam.getFestival();
        yearName = panchangam.getYearName();
        vedicRitu = panchangam.getVedicRitu();
        ayana = panchangam.getAyana();
        sunrise = panchangam.getSunrise();
        sunset = panchangam.getSunset();
        paksha = panchangam.getPaksha();
        tithi = panchangam.getTithi();
        nakshatra = panchangam.getNakshatra();
        yoga = panchangam.getYoga();
        karana = panchangam.getKarana();
        durmuhurtam = panchangam.getDurmuhurtam();
        varjyam = panchangam.getVarjyam();
        rahuKalam = panchangam.getRahuKalam();
        yamagandam = panchangam.getYamagandam();
        gulikaikalam = panchangam.getGulikaiKalam();
        amritKalam = panchangam.getAmritKalam();
        abhijitMuhurtam = panchangam.getAbhijitMuhurtam();

        // Builds the date line as weekDay-month-dayOfMonth,year, with each part taken as stored in
        // the record.
        String formatted_date = weekDay + "-" + month + "-" + dayOfMonth + "," + year;

        // moveToFirst positions the cursor on its first row, and every label below is read from
        // that row.
        cursor.moveToFirst();
        String telugu_sunrise = cursor.getString(cursor.getColumnIndex("Sunrise"));
        String telugu_sunset = cursor.getString(cursor.getColumnIndex("Sunset"));
        String telugu_tithi = cursor.getString(cursor.getColumnIndex("Tithi"));
        String telugu_nakshatra = cursor.getString(cursor.getColumnIndex("Nakshatra"));
        String telugu_yoga = cursor.getString(cursor.getColumnIndex("Yoga"));
        String telugu_karana = cursor.getString(cursor.getColumnIndex("Karana"));
        String telugu_durmuhurtam = cursor.getString(cursor.getColumnIndex("Durmuhurtam"));
        String telugu_varjyam = cursor.getString(cursor.getColumnIndex("Varjyam"));
        String telugu_rahuKalam = cursor.getString(cursor.getColumnIndex("RahuKalam"));
        String telugu_yamagandam = cursor.getString(cursor.getColumnIndex("Yamagandam"));
        String telugu_gulikaikalam = cursor.getString(cursor.getColumnIndex("GulikaiKalam"));
        String telugu_amritKalam = cursor.getString(cursor.getColumnIndex("AmritKalam"));
        String telugu_abhjitmuhurtam = cursor.getString(cursor.getColumnIndex("AbhijitMuhurtam"));
        String telugu_namasamvatsaram = cursor.getString(cursor.getColumnIndex("NamaSamvatsaram"));
        String telugu_weekday = cursor.getString(cursor.getColumnIndex("WeekDay"));
        cursor.getString(cursor.getColumnIndex("PlusSign"));

        String formatted_sun_times = telugu_sunrise +": " +sunrise + ", "+ telugu_sunset + ": " + sunset;
        // Joins the year name and the cursor's NamaSamvatsaram label with a single space.
        String formatted_year_ayanam = yearName +" "+telugu_namasamvatsaram;
        String formatted_month = monthName+", ";
        // Joins paksha, ayana and ritu with commas, in that order.
        String formatted_paksha = paksha+", "+ayana+", "+vedicRitu;

        String formatted_tithi = telugu_tithi + ": "  +tithi;
        String formatted_nakshatra = telugu_nakshatra + ": " + nakshatra;
        String formatted_yoga= telugu_yoga + ": " +  yoga;
        String formatted_karana= telugu_karana + ": " + karana;
        String formatted_vaaram = telugu_weekday + ": "+ weekDay;
        String formatted_durmuhurtam = telugu_durmuhurtam + ": "  +durmuhurtam;
        String formatted_varjyam = telugu_varjyam + ": " +  varjyam;
        String formatted_rahuKalam= telugu_rahuKalam + ": " +  rahuKalam;
        String formatted_yamagandam= telugu_yamagandam + ": " +  yamagandam;
        String formatted_gulikaikalam= telugu_gulikaikalam + ": " +  gulikaikalam;
        String formatted_amritKalam= telugu_amritKalam + ": " +  amritKalam;
        String formatted_abhjitmuhurtam= telugu_abhjitmuhurtam + ": " +  abhijitMuhurtam;

        TextView textView = findViewById(R.id.formatted_date);
        textView.setTypeface(typeface);
        textView.setText(formatted_date);

        textView = findViewById(R.id.sun_times);
        textView.setTypeface(typeface);
        textView.setText(formatted_sun_times);

        textView = findViewById(R.id.formatted_year_ayanam);
        textView.setTypeface(typeface);
        textView.setText(formatted_year_ayanam);

        textView = findViewById(R.id.formatted_month);
        textView.setTypeface(typeface);
        textView.setText(formatted_month);

        textView = findViewById(R.id.formatted_paksha);
        textView.setTypeface(typeface);
        textView.setText(formatted_paksha);

        textView = findViewById(R.id.tithi);
        textView.setTypeface(typeface);
        textView.setText(formatted_tithi);

        textView = findViewById(R.id.nakshatra);
        textView.setTypeface(typeface);
        textView.setText(formatted_nakshatra);

        textView = findViewById(R.id.yoga);
        textView.setTypeface(typeface);
        textView.setText(formatted_yoga);

        textView = findViewById(R.id.karana);
        textView.setTypeface(typeface);
        textView.setText(formatted_karana);

        textView = findViewById(R.id.vaaram);
        textView.setTypeface(typeface);
        textView.setText(formatted_vaaram);

        textView = findViewById(R.id.durmuhurtam);
        textView.setTypeface(typeface);
        textView.setText(formatted_durmuhurtam);

        textView = findViewById(R.id.varjyam);
        textView.setTypeface(typeface);
        textView.setText(formatted_varjyam);

        textView = findViewById(R.id.rahukalam);
        textView.setTypeface(typeface);
        textView.setText(formatted_rahuKalam);

        textView = findViewById(R.id.yamagandam);
        textView.setTypeface(typeface);
        textView.setText(formatted_yamagandam);

        textView = findViewById(R.id.gulikaikalam);
        textView.setTypeface(typeface);
        textView.setText(formatted_gulikaikalam);

        textView = findViewById(R.id.amritkalam);
        textView.setTypeface(typeface);
        textView.setText(formatted_amritKalam);

        textView = findViewById(R.id.abhijitMuhurtam);
        textView.setTypeface(typeface);
        textView.setText(formatted_abhjitmuhurtam);

        textView = findViewById(R.id.festival);
        textView.setTypeface(typeface);
        // The festival row is shown only when the text is longer than two characters. Null, empty
        // or shorter text hides the row with GONE, which removes its space. In that case setText
        // is skipped, so the hidden view keeps whatever text it had before.
        if(festival != null && festival.length()>2) {
            findViewById(R.id.festiveLayout).setVisibility(View.VISIBLE);
            textView.setText(festival);
        }else{
            findViewById(R.id.festiveLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Clears the window's default background so that only CustomDialog's own layout is drawn.
     */
    private void showCustomDialog() {
        CustomDialog customDialog = new CustomDialog(MainActivity.this);
        if (customDialog.getWindow() != null) {
            customDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        customDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Closes the helper opened in onCreate.
        dbHelper.close();
        super.onDestroy();
    }

    /**
     * Back never calls super, so this activity is not finished here. The exit dialog is shown
     * instead, after the interstitial closes when one is loaded. Unlike the tab path, this path
     * does not consult the ad counter.
     */
    @Override
    public void onBackPressed() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    showCustomDialog();
                }
            });
            mInterstitialAd.show();
        } else {
            showCustomDialog();
        }
    }
    /**
     * Maps a year to the two-year table that holds it. Any year outside 2017 to 2026 falls to the
     * default label, which shares the 2017-2018 table. For 2024 the result is "tb_2023_to_2024";
     * for 2030 it is "tb_2017_to_2018".
     */
    static String getTable(int year){
        String tablename;
        switch (year){
            case 2019:
            case 2020:
                tablename = "tb_2019_to_2020";
                break;
            case 2021:
            case 2022:
                tablename = "tb_2021_to_2022";
                break;
            case 2023:
            case 2024:
                tablename = "tb_2023_to_2024";
                break;
            case 2025:
            case 2026:
                tablename = "tb_2025_to_2026";
                break;
            default:
            case 2017:
            case 2018:
                tablename = "tb_2017_to_2018";
        }
        return tablename;
    }
}
