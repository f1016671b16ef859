/*
 * Hosts a two-page ViewPager, with all videos at index 0 and folders at index 1, plus two tab
 * layouts that switch pages and mark the active one. Tab taps and swipes end in the same
 * background swaps, so the tab look follows the pager either way. Each onResume loads a new
 * Facebook interstitial and posts a runnable 3 seconds later. That runnable shows the ad only
 * while App_Main2_Activity.FirstFb is true and the ad has loaded. Dismissing the ad clears the
 * flag, loads another ad and removes any pending runnable.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Fragments.Abc_FoldersFrag;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Fragments.Abc_VideosFrag;
import sytarix.saxvideoplayer.hdvideoplayer.R;
import sytarix.saxvideoplayer.hdvideoplayer.TokanData.Activity.App_Main2_Activity;

public class Abc_MainActivity extends AppCompatActivity {

    public static int videoPlaying = 1;
    Activity mActivity;
    LinearLayout video, folder;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    private SectionsPagerAdapter mSectionsPagerAdapter;
    /**
     * Static, so it always refers to the pager of the most recently created instance of this
     * activity.
     */
    public static ViewPager mViewPager;
    /**
     * Created when the activity object is built, so it posts to the looper of that thread, and the
     * runnable runs there.
     */
    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // If the ad has not loaded when this runs, showFBInterstitial does nothing and the
            // runnable is not posted again, so no ad appears for that resume.
            if (App_Main2_Activity.FirstFb) {
                showFBInterstitial();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        Abc_Help.FS(this);
        // The screen size in pixels is written to static fields of Abc_Help on every create,
        // before the layout is inflated.
        Abc_Help.width = this.getResources().getDisplayMetrics().widthPixels;
        Abc_Help.height = this.getResources().getDisplayMetrics().heightPixels;
        setContentView(R.layout.abc_activity_main);
        mSectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager = findViewById(R.id.container);
        mViewPager.setAdapter(mSectionsPagerAdapter);
        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        editor = prefs.edit();
        video = findViewById(R.id.videolayout);
        folder = findViewById(R.id.folderlayout);

        // Tab taps move the pager and swap both tab backgrounds, so the pressed drawable is always
        // on exactly one tab.
        video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(0);
                video.setBackgroundResource(R.drawable.tapbar_press_1);
                folder.setBackgroundResource(R.drawable.unpress2);

            }
        });
        folder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewPager.setCurrentItem(1);
                video.setBackgroundResource(R.drawable.unpress1);
                folder.setBackgroundResource(R.drawable.tapbar_press_2);

            }
        });
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Repeats the tab background swap for swipes, so the tabs stay in step with the
                // page however it was changed; only pages 0 and 1 exist.
                switch (i) {
                    case 0:
                        mViewPager.setCurrentItem(0);
                        video.setBackgroundResource(R.drawable.tapbar_press_1);
                        folder.setBackgroundResource(R.drawable.unpress2);
                        break;
                    case 1:
                        mViewPager.setCurrentItem(1);
                        video.setBackgroundResource(R.drawable.unpress1);
                        folder.setBackgroundResource(R.drawable.tapbar_press_2);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });


    }

    @Override
    public void onBackPressed() {


        // Back from the folder page returns to the videos page instead of closing; from the videos
        // page it finishes the activity.
        int currentPos = mViewPager.getCurrentItem();
        if (currentPos == 0 || currentPos == -1) {
            finish();

        } else if (currentPos == 1) {
            mViewPager.setCurrentItem(0);

        }

    }


    /**
     * Builds a new fragment each time the pager asks for a page; getCount limits positions to 0
     * and 1, and any other position returns null.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return new Abc_VideosFrag();
                case 1:
                    return new Abc_FoldersFrag();
            }
            return null;
        }
        @Override
        public int getCount() {
            return 2;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return "All Videos";
                case 1:
                    return "Folders";
            }
            return null;
        }
    }


    /**
     * Returns null when the key is absent from the default preferences.
     */
    public static String getDefaults(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(
                key, null);
    }

    /**
     * Returns 0 when the key is absent.
     */
    public static int getDefaultsInt(String key, Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(
                key, 0);

    }




    public void onStop() {
        super.onStop();

    }

    public void onDestroy() {
        // Cancels the notification with id 1 before the activity is destroyed.
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancel(1);
        super.onDestroy();
    }

    private InterstitialAd interstitialAdFB;

    private void loadFBInterstitialAd() {

        // Each call builds a new ad object and replaces the field, so a show can only use the ad
        // loaded since the latest resume.
        interstitialAdFB = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
        interstitialAdFB.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Clearing the flag means later runnables skip the ad, while the reload keeps a
                // fresh ad ready.
                App_Main2_Activity.FirstFb = false;
                interstitialAdFB.loadAd();
                handler.removeCallbacks(runnable);
            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {


            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        interstitialAdFB.loadAd();
    }

    private void showFBInterstitial() {

        // Guards against the runnable firing before the first load or before the ad has finished
        // loading.
        if (interstitialAdFB != null && interstitialAdFB.isAdLoaded()) {
            interstitialAdFB.show();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        loadFBInterstitialAd();
        // The 3000 ms delay gives the ad loaded just above time to arrive before the show attempt.
        handler.postDelayed(runnable, 3000);
    }
}
