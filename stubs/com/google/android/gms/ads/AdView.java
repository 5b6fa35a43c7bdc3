// Stand-in for the ad service's banner (an ad service is not rebuilt here): a plain view that the
// layout colours, and that never loads an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does nothing here, unlike the real banner, which fetches and shows an ad.
     */
    public void loadAd(AdRequest request) {
    }
}
