/*
 * Loads the shared font from fonts/ramabhadra.ttf once at process start and keeps static state
 * that the activities read.
 */
package app.com.telugucalender;

import android.app.Application;
import android.graphics.Typeface;

public class MyApplication extends Application {

    public static Typeface typeface;
    static final int AD_LOAD_COUNT = 2;
    public static int adCount;
    public static boolean versionchecked = false;

    @Override
    public void onCreate() {
        super.onCreate();
        typeface = Typeface.createFromAsset(getAssets(), "fonts/ramabhadra.ttf");
    }

    /**
     * Cycles 0, 1, 2, 0 and returns the new value, so the result equals AD_LOAD_COUNT once in
     * every three calls.
     */
    public static int getAdCount() {
        if(adCount >= AD_LOAD_COUNT){
            adCount = 0;
        }else{
            adCount++;
        }
        return adCount;
    }

}
