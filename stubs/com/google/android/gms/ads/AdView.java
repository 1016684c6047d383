// Stand-in for Google Mobile Ads, which is not served here: the banner is a plain, empty view.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Asks no ad server: the banner stays empty. */
    public void loadAd(AdRequest request) {}
}
