/*
 * Robolectric test of the Folders page. It sets file times and rescans the files, opens the page,
 * then checks the folder order and the list that a folder row opens.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity.Abc_InsideVideos;
import sytarix.saxvideoplayer.hdvideoplayer.R;
import sytarix.saxvideoplayer.hdvideoplayer.Screens;
import sytarix.saxvideoplayer.hdvideoplayer.device.Device;

@RunWith(RobolectricTestRunner.class)
public class Abc_FoldersFragTest {

    @Test
    public void newestFolderFirstAndATapOpensJustItsVideosUntilBack() throws Exception {
        Screens.boot();
        for (String video : new String[]{"Camera/Dog.mp4", "Camera/mY CLIP.mp4", "Movies/Long lecture.mp4", "Movies/Beach trip.mp4"}) {
            File file = new File(Environment.getExternalStorageDirectory(), video);
            // Beach trip gets the current time and the other three get one hour earlier (3,600,000
            // ms). Each file is rescanned so the media store sees its new time.
            file.setLastModified(System.currentTimeMillis() - (video.startsWith("Movies/B") ? 0 : 3600_000));
            MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[]{file.getPath()}, null, null);
        }
        Activity main = Device.launch();
        main.findViewById(R.id.folderlayout).performClick();
        Screens.idle();
        RecyclerView folders = main.findViewById(R.id.folderRecycler);
        // Folders come newest first, so Movies, which holds the newest file, comes before Camera.
        assertEquals(Arrays.asList("Movies", "Camera"), Device.rows(folders));

        // Row 1 is Camera. Its screen lists only Dog and My clip, and its back button finishes it.
        folders.getChildAt(1).performClick();
        Abc_InsideVideos inside = (Abc_InsideVideos) Device.next();
        assertEquals(Arrays.asList("Dog 00:02", "My clip 00:03"), Device.rows(inside.findViewById(R.id.insideVideosRecycler)));
        inside.findViewById(R.id.back).performClick();
        assertTrue(inside.isFinishing());
    }
}
