package sytarix.saxvideoplayer.hdvideoplayer.TokanData.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity.Abc_MainActivity;
import sytarix.saxvideoplayer.hdvideoplayer.R;

/**
 * The launcher. It starts loading the AdMob interstitial that a tap on a video shows, then opens
 * the main screen.
 */
public class App_Main_Activity extends AppCompatActivity {

    private static InterstitialAd mInterstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInterstitialAd = new InterstitialAd(getApplicationContext());
        mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
        startActivity(new Intent(this, Abc_MainActivity.class));
        finish();
    }

    /**
     * Shows the interstitial only once it has loaded; otherwise does nothing.
     */
    public static void showAdmobInterstitial() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }
}
