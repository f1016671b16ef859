package sytarix.saxvideoplayer.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProviderClient;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

import sytarix.saxvideoplayer.hdvideoplayer.device.Device;
import sytarix.saxvideoplayer.hdvideoplayer.device.MediaStoreProvider;

/** What the tests do on the app's screens, as a user would. */
public final class Screens {
    private Screens() {
    }

    /** Boots the stand-in device with the sample videos on its storage. */
    public static void boot() throws IOException {
        Device.boot(new File("stubs/device/videos"));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the "more" button of the list's row, then the menu's item. */
    public static void menu(RecyclerView list, int row, int item) {
        list.getChildAt(row).findViewById(R.id.ic_more_video).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
        idle();
    }

    /** True if the view shows the drawable, as its image or else as its background. */
    public static boolean shows(View view, int drawable) {
        Drawable shown = view instanceof ImageView && ((ImageView) view).getDrawable() != null
                ? ((ImageView) view).getDrawable() : view.getBackground();
        return shown.getConstantState() == view.getContext().getDrawable(drawable).getConstantState();
    }

    /** A finger put down at the first point, moved through the others in steps, then lifted. */
    public static void drag(View view, float... points) {
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, points[0], points[1]);
        for (int i = 2; i < points.length; i += 2) {
            for (int step = 1; step <= 5; step++) {
                touch(view, down, MotionEvent.ACTION_MOVE, points[i - 2] + (points[i] - points[i - 2]) * step / 5,
                        points[i - 1] + (points[i + 1] - points[i - 1]) * step / 5);
            }
        }
        touch(view, down, MotionEvent.ACTION_UP, points[points.length - 2], points[points.length - 1]);
    }

    /** Two fingers on a horizontal line through (x, y), spread from one span to the other. */
    public static void pinch(View view, float x, float y, float fromSpan, float toSpan) {
        long down = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            float span = fromSpan + (toSpan - fromSpan) * Math.max(0, Math.min(i - 1, 4)) / 4;
            MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            at[0].x = x - span / 2;
            at[1].x = x + span / 2;
            at[0].y = at[1].y = y;
            int pointers = i == 0 || i == actions.length - 1 ? 1 : 2;
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20L, actions[i], pointers, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
    }

    private static void touch(View view, long down, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    public static File storage(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    /** The titles that the media store holds for the video files, by display name. */
    public static String store() {
        StringBuilder titles = new StringBuilder();
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"title"}, null, null, "_display_name")) {
            while (cursor.moveToNext()) {
                titles.append(cursor.getString(0)).append(';');
            }
        }
        return titles.toString();
    }

    /** How many of the media store's cursors are still open. */
    public static int openCursors() {
        try (ContentProviderClient client = RuntimeEnvironment.getApplication().getContentResolver()
                .acquireContentProviderClient(MediaStore.AUTHORITY)) {
            return ((MediaStoreProvider) client.getLocalContentProvider()).openCursors();
        }
    }

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
