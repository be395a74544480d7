// Stand-in for Google Mobile Ads' AdView (not served here): a banner placeholder with only the
// members the app calls. It fetches no ads; a loaded request shows the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView here, unlike the library's AdView, which is a ViewGroup.
 */
public class AdView extends TextView {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Nothing is fetched, so neither the size nor the ad unit is kept.
    public void setAdSize(AdSize adSize) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        setText("Ad");
    }
}
