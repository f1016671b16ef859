package sytarix.saxvideoplayer.hdvideoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import sytarix.saxvideoplayer.hdvideoplayer.device.Device;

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

    public static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }
}
