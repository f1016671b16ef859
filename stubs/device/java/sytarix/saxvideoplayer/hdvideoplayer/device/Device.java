// Part of the stand-in device for Robolectric (see README): boots the device with videos on its
// storage, and launches the app as the device's launcher does. Used by the tests and the start.
package sytarix.saxvideoplayer.hdvideoplayer.device;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import dalvik.system.CloseGuard;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

public final class Device {
    private Device() {
    }

    /** Copies the folder's videos, sub-folders kept, onto the storage; then the store indexes it. */
    public static void boot(File videos) throws IOException {
        // The store's database lives as long as the device, and the popup leaves its Surface
        // open; the log would trace each one.
        CloseGuard.setEnabled(false);
        Path storage = Environment.getExternalStorageDirectory().toPath();
        try (Stream<Path> files = Files.walk(videos.toPath())) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path target = storage.resolve(videos.toPath().relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Drawing a frame takes no time, so the clock moves only when a test moves it (the
        // player redraws its seek bar every 1 ms while a video plays), and animations are off.
        ShadowChoreographer.setFrameDelay(Duration.ZERO);
        ValueAnimator.setDurationScale(0);
        // The device's image decoder refuses a video file, as Glide expects before it asks the
        // video decoder; Robolectric's would make up a blank image of any data.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            long[] video = Mp4.read((String) ReflectionHelpers.getField(source, "dataSource"));
            return video == null ? null : new ShadowMediaPlayer.MediaInfo((int) video[0], 0);
        });
    }

    /** Starts the activity that the manifest names as launcher, and each one it opens in turn. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        return follow(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity that the app asked for last, and each one it opens; null if none. */
    public static Activity next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : follow(next);
    }

    private static Activity follow(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            Activity next = next();
            return next == null ? activity : next;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The texts that a view shows, in layout order, each followed by a space. */
    public static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + " ";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    /** The texts of each row that the list shows. */
    public static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)).trim());
        }
        return rows;
    }
}
