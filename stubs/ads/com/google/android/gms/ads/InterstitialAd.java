// Stand-in for the AdMob SDK (com.google.android.gms.ads): an interstitial that never fills.
// There is no ad network here, so a load never completes, isLoaded() stays false and show()
// shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
