// Stand-in for the Google Mobile Ads library (com.google.android.gms.ads.AdView), written for this
// project from how the app calls it. No ads are fetched: loadAd shows a grey placeholder banner.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.BANNER;
    private TextView placeholder;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    /** Shows the placeholder banner, sized from the ad size. */
    public void loadAd(AdRequest request) {
        // Requests no ad, unlike the real AdView; only a grey box appears.
        if (placeholder == null) {
            float density = getResources().getDisplayMetrics().density;
            placeholder = new TextView(getContext());
            placeholder.setText("Ad");
            placeholder.setGravity(Gravity.CENTER);
            placeholder.setTextColor(Color.DKGRAY);
            placeholder.setBackgroundColor(Color.LTGRAY);
            LayoutParams params = new LayoutParams((int) (adSize.getWidth() * density),
                    (int) (adSize.getHeight() * density), Gravity.CENTER_HORIZONTAL);
            addView(placeholder, params);
        }
        placeholder.setVisibility(VISIBLE);
    }
}
