package app.com.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the one interstitial ad of the process. The splash gives it its context; every screen then
 * shows and reloads the same ad.
 */
public class PopUpAds {
    private static Context context;
    private static InterstitialAd interstitialAd;

    public static void createIntrestitalContext(Context applicationContext) {
        context = applicationContext;
    }

    /**
     * Requests a new ad, creating the interstitial from the kept context the first time.
     */
    public static InterstitialAd loadinterstitialAd() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(context);
        }
        interstitialAd.loadAd(new AdRequest.Builder().build());
        return interstitialAd;
    }

    /**
     * The interstitial, or null while the splash has not created it.
     */
    public static InterstitialAd interstitialAd(Context context) {
        return interstitialAd;
    }
}
