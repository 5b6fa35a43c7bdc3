// Stand-in for the ad service's full-screen ad (an ad service is not rebuilt here): it never loads
// an ad, so it is never shown.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // Always false here, unlike the real ad, which reports true once loaded.
        return false;
    }

    public void show() {
    }
}
