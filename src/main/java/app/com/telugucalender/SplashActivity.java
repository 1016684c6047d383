/*
 * Shows the splash screen while the interstitial ad starts loading, animates the logo and child
 * views on each window focus change, and opens MainActivity after 4000 ms. If the ad, held in a
 * static field, is already loaded, it is shown first and MainActivity opens from its close
 * callback. Otherwise a new load is requested and MainActivity opens at once. Pressing back sets a
 * flag that makes the delayed task do nothing.
 */
package app.com.telugucalender;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;

import app.com.utils.PopUpAds;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class SplashActivity extends AppCompatActivity {
    public static final int STARTUP_DELAY = 300;
    public static final int ANIM_ITEM_DURATION = 1000;
    public static final int ITEM_DELAY = 300;

    private boolean mIsBackButtonPressed;
    private static InterstitialAd mInterstitialAd;
    public Activity splashActivity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme and system UI flags are set before super.onCreate, so the first layout uses
        // the no-action-bar theme and draws behind the status and navigation bars.
        setTheme(R.style.AppTheme_NoActionBar);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        super.onCreate(savedInstanceState);

        PopUpAds.createIntrestitalContext(getApplicationContext());
        mInterstitialAd = PopUpAds.loadinterstitialAd();

        setContentView(R.layout.activity_splash);
        TextView title = findViewById(R.id.title);
        title.setTypeface(MyApplication.typeface);
        splashActivity = this;

        // The runnable is posted regardless of back presses; it checks mIsBackButtonPressed only
        // when it runs.
        new Handler().postDelayed(new DelayedStart(), 4000);
    }

    class DelayedStart implements Runnable{
        @Override
        public void run() {
            if(!mIsBackButtonPressed){
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            PopUpAds.loadinterstitialAd();
                            Intent intent = new Intent(getApplicationContext() , MainActivity.class);
                            // With CLEAR_TOP, if MainActivity already exists in the task, the
                            // activities above it are cleared rather than stacking a second copy.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }

                        // These overrides are empty, so only closing the ad drives navigation.
                        @Override
                        public void onAdFailedToLoad(int i) {}

                        @Override
                        public void onAdLeftApplication() {}

                        @Override
                        public void onAdOpened() {}
                    });
                    mInterstitialAd.show();
                } else {
                    // The ad is not loaded yet, so a new one is requested and MainActivity opens
                    // without waiting for it.
                    if(mInterstitialAd != null)
                        mInterstitialAd.loadAd(new AdRequest.Builder().build());
                    Intent intent = new Intent(getApplicationContext() , MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }
    /**
     * Runs on both gaining and losing focus, so the animation can start again. The translations
     * are absolute targets, so repeated runs end at the same positions.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        animate();
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * The logo rises to -250 px, starting after 300 ms and taking 1000 ms. Child i animates alpha
     * to 1 and moves to 50 px, starting at 300 * i + 500 ms. For the first three children that is
     * 500, 800 and 1100 ms, which gives a staggered entrance.
     */
    private void animate() {
        ImageView logoImageView = findViewById(R.id.img_logo);
        ViewGroup container = findViewById(R.id.container);

        ViewCompat.animate(logoImageView)
                .translationY(-250)
                .setStartDelay(STARTUP_DELAY)
                .setDuration(ANIM_ITEM_DURATION).setInterpolator(
                new DecelerateInterpolator(1.2f)).start();

        for (int i = 0; i < container.getChildCount(); i++) {
            View v = container.getChildAt(i);

            ViewCompat.animate(v)
                    .translationY(50).alpha(1)
                    .setStartDelay((ITEM_DELAY * i) + 500)
                    .setDuration(ANIM_ITEM_DURATION)
                    .setInterpolator(new DecelerateInterpolator()).start();
        }
    }

    @Override
    public void onBackPressed() {
        mIsBackButtonPressed= true;
        super.onBackPressed();
    }
}
