/*
 * Robolectric tests of the main screen's two-page pager and of its interstitial. Pages change by
 * tab clicks, by a fake swipe and by back, and each change is checked against the pager's current
 * item and both tab backgrounds.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;


import sytarix.saxvideoplayer.hdvideoplayer.R;
import sytarix.saxvideoplayer.hdvideoplayer.Screens;
import sytarix.saxvideoplayer.hdvideoplayer.TokanData.Activity.App_Main2_Activity;
import sytarix.saxvideoplayer.hdvideoplayer.device.Device;

@RunWith(RobolectricTestRunner.class)
public class Abc_MainActivityTest {

    @Test
    public void launcherOpensMainScreenWhoseTabsSwipesAndBackSwitchPages() throws Exception {
        Screens.boot();
        Abc_MainActivity main = (Abc_MainActivity) Device.launch();
        ViewPager pager = main.findViewById(R.id.container);
        View videos = main.findViewById(R.id.videolayout);
        View folders = main.findViewById(R.id.folderlayout);
        assertEquals(0, pager.getCurrentItem());

        // Tapping a tab selects its page and swaps the pressed and unpressed backgrounds of both
        // tabs.
        folders.performClick();
        assertEquals(1, pager.getCurrentItem());
        assertTabs(main, R.drawable.unpress1, R.drawable.tapbar_press_2);
        videos.performClick();
        assertEquals(0, pager.getCurrentItem());
        assertTabs(main, R.drawable.tapbar_press_1, R.drawable.unpress2);

        // A fake drag to the left by 70% of the pager width settles on page 1 and updates the tabs
        // as a tap would.
        pager.beginFakeDrag();
        pager.fakeDragBy(-pager.getWidth() * 0.7f);
        pager.endFakeDrag();
        assertEquals(1, pager.getCurrentItem());
        assertTabs(main, R.drawable.unpress1, R.drawable.tapbar_press_2);

        // Back on page 1 returns to page 0 and does not finish; back on page 0 finishes the
        // screen.
        main.onBackPressed();
        assertEquals(0, pager.getCurrentItem());
        assertTabs(main, R.drawable.tapbar_press_1, R.drawable.unpress2);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void mainScreenInterstitialThatNeverFillsIsNotShown() throws Exception {
        Screens.boot();
        Abc_MainActivity main = (Abc_MainActivity) Device.launch();
        // Three seconds pass with no ad filled, so FirstFb stays true, no other activity is
        // started and the screen stays open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(App_Main2_Activity.FirstFb);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    /**
     * Drawables are compared by constant state, because getDrawable and the view background are
     * separate objects that share one resource's state.
     */
    private static void assertTabs(Abc_MainActivity main, int videoTab, int folderTab) {
        assertEquals(main.getDrawable(videoTab).getConstantState(),
                main.findViewById(R.id.videolayout).getBackground().getConstantState());
        assertEquals(main.getDrawable(folderTab).getConstantState(),
                main.findViewById(R.id.folderlayout).getBackground().getConstantState());
    }
}
