/*
 * Robolectric tests of a single folder's video list, reached by opening the Folders tab and
 * tapping the Camera row, which holds Dog.mp4 and mY CLIP.mp4. One test checks what a tap saves in
 * the preferences and what the player then plays. The other walks the row menu through share,
 * rename, details and delete, checking the files, the media store and the rows after each step.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.menu;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.prefs;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.storage;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.store;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import sytarix.saxvideoplayer.hdvideoplayer.R;
import sytarix.saxvideoplayer.hdvideoplayer.Screens;
import sytarix.saxvideoplayer.hdvideoplayer.device.Device;

@RunWith(RobolectricTestRunner.class)
public class Abc_InsideVideosTest {
    private RecyclerView list;

    /** Opens the Camera folder from the Folders page. */
    @Before
    public void openCamera() throws Exception {
        Screens.boot();
        Activity main = Device.launch();
        main.findViewById(R.id.folderlayout).performClick();
        Screens.idle();
        RecyclerView folders = main.findViewById(R.id.folderRecycler);
        // The row is found by its text, so the setup does not depend on the order of the folders.
        folders.getChildAt(Device.rows(folders).indexOf("Camera")).performClick();
        list = Device.next().findViewById(R.id.insideVideosRecycler);
    }

    @Test
    public void aTapStoresTheFoldersVideoAndPlaysItFromThatFolder() {
        // Row 1 is mY CLIP. Its position is its index inside the folder, not in All Videos, and
        // mWhereFrom is 2 here where All Videos saves 1.
        list.getChildAt(1).performClick();
        Abc_FullScreenActivity player = (Abc_FullScreenActivity) Device.next();
        String path = storage("Camera/mY CLIP.mp4").getPath();
        assertEquals(path, prefs().getString("videoPath", null));
        assertEquals("Camera", prefs().getString("album", null));
        assertEquals(1, prefs().getInt("position", -1));
        assertEquals(2, prefs().getInt("mWhereFrom", -1));
        assertFalse(prefs().getBoolean("comFrompop", true));
        assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        // The player's list holds only the folder's two videos, and every store cursor opened
        // along the way has been closed.
        assertEquals(2, Abc_FullScreenActivity.arrayListVideos.size());
        assertEquals(0, Screens.openCursors());
    }

    @Test
    public void menuSharesRenamesDeletesAndDetailsTheFoldersVideos() {
        // Share sends a media store content URI rather than a file path.
        menu(list, 0, R.id.share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Uri uri = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("media", uri.getAuthority());

        // a title (from the video's tags) that is not the file name
        Abc_InsideVideos.arrayListVideos.get(0).setSongName("Good dog");
        // A blank name is refused, and so is the file name of the folder's other video. The title
        // "Good dog" plays no part, because rename works on Dog.mp4.
        menu(list, 0, R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.input);
        input.setText("   ");
        dialog.findViewById(R.id.ok).performClick();
        assertNotNull(input.getError());
        // the name of the folder's other video
        input.setText("mY CLIP");
        input.setError(null);
        dialog.findViewById(R.id.ok).performClick();
        assertNotNull(input.getError());
        assertTrue(storage("Camera/Dog.mp4").exists());
        // A valid name renames the file and keeps .mp4. Rows show names with only the first letter
        // in capitals, so mY CLIP appears as My clip.
        input.setText("Puppy");
        dialog.findViewById(R.id.ok).performClick();
        Screens.idle();
        assertTrue(storage("Camera/Puppy.mp4").exists());
        assertEquals(Arrays.asList("Puppy 00:02", "My clip 00:03"), Device.rows(list));

        // Details show the stored duration as 00:03, and an empty text once the duration is null.
        menu(list, 1, R.id.details);
        assertEquals("00:03", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.detail_duration)).getText().toString());
        // no duration in the store
        Abc_InsideVideos.arrayListVideos.get(1).setDuration(null);
        menu(list, 1, R.id.details);
        assertEquals("", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.detail_duration)).getText().toString());

        // Confirming delete removes the file and its store entry, leaving one row.
        menu(list, 0, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Screens.idle();
        assertFalse(storage("Camera/Puppy.mp4").exists());
        assertEquals("Beach trip;Long lecture;mY CLIP;", store());
        assertEquals(Arrays.asList("My clip"), Device.rows(list));
    }
}
