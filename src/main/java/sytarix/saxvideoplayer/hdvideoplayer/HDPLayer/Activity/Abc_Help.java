package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Screen helpers. Sizes are given for a 1080 px wide design and scaled to the screen width stored
 * in width, which each screen sets before it inflates its layout.
 */
public class Abc_Help {

    public static int width;
    public static int height;

    /**
     * Hides the status bar. Called before setContentView.
     */
    public static void FS(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Gives the view w x h design pixels, scaled to the screen. With square set, the height
     * follows the scaled width.
     */
    public static void setSize(View view, int w, int h, boolean square) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width * w / 1080;
        params.height = square ? params.width : width * h / 1080;
        view.setLayoutParams(params);
    }
}
