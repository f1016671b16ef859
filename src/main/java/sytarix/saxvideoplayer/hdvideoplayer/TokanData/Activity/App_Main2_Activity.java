package sytarix.saxvideoplayer.hdvideoplayer.TokanData.Activity;

/**
 * Ad state shared by the screens.
 */
public class App_Main2_Activity {

    /**
     * True until the first main-screen interstitial is dismissed; while true, the main screen
     * tries to show its interstitial on each resume.
     */
    public static boolean FirstFb = true;
}
