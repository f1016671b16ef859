// Stand-in for the AdMob SDK (com.google.android.gms.ads), which is not rebuilt here: only what
// the app calls. An ad request carries nothing, as there is no ad network to send it to.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
