/*
 * Robolectric tests of the All Videos page, launched fresh before each test. They cover the row
 * text, the thumbnail, what a tap saves and starts, and the row menu's play, share, rename, delete
 * and details actions. After each action they check the preferences, the files, the media store
 * names from Screens.store and the rows.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.menu;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.prefs;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.storage;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.store;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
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
import java.util.Date;

import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity.Abc_FullScreenActivity;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.PopupWindow.WindowService;
import sytarix.saxvideoplayer.hdvideoplayer.R;
import sytarix.saxvideoplayer.hdvideoplayer.Screens;
import sytarix.saxvideoplayer.hdvideoplayer.device.Device;

@RunWith(RobolectricTestRunner.class)
public class Abc_VideosFragTest {
    private RecyclerView list;

    @Before
    public void launch() throws Exception {
        Screens.boot();
        list = Device.launch().findViewById(R.id.videosRecycler);
    }

    @Test
    public void listsEveryVideoByDisplayNameWithCapitalizedNameAndThumbnailAndDuration() throws InterruptedException {
        // Rows read title then duration, in alphabetical order. Durations use mm:ss, or hh:mm:ss
        // past an hour, so 1 h 2 min 5 s shows as 01:02:05.
        assertEquals(Arrays.asList("Beach trip 00:05", "Dog 00:02", "Long lecture 01:02:05", "My clip 00:03"),
                Device.rows(list));
        // Glide has the video decoder take a frame, on its own threads
        ImageView thumb = list.getChildAt(0).findViewById(R.id.iv_song_thumb);
        // Polls up to 50 times at 100 ms, about 5 s in all, idling the main looper each time so
        // the loaded frame can reach the view.
        for (int wait = 0; wait < 50 && thumb.getDrawable() == null; wait++) {
            Thread.sleep(100);
            Screens.idle();
        }
        assertTrue(thumb.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void aTapStoresTheVideoAndPlaysItOrRestartsThePopup() {
        // A tap on row 2 saves the path, title, folder, index 2, mWhereFrom 1 and comFrompop
        // false. It then opens the player on that path with no cursor left open.
        list.getChildAt(2).performClick();
        Abc_FullScreenActivity player = (Abc_FullScreenActivity) Device.next();
        String path = storage("Movies/Long lecture.mp4").getPath();
        assertEquals(path, prefs().getString("videoPath", null));
        assertEquals("Long lecture", prefs().getString("name", null));
        assertEquals("Movies", prefs().getString("album", null));
        assertEquals(2, prefs().getInt("position", -1));
        assertEquals(1, prefs().getInt("mWhereFrom", -1));
        assertFalse(prefs().getBoolean("comFrompop", true));
        assertEquals(path, shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
        assertEquals(0, Screens.openCursors());

        // The menu's Play acts like a tap on row 0.
        menu(list, 0, R.id.play);
        assertEquals(0, prefs().getInt("position", -1));
        assertEquals(storage("Movies/Beach trip.mp4").getPath(),
                shadowOf((VideoView) Device.next().findViewById(R.id.videoView)).getVideoPath());

        // With popupOn true, a tap starts no activity. Instead it stops and then starts
        // WindowService, and it still saves the new position.
        prefs().edit().putBoolean("popupOn", true).commit();
        list.getChildAt(1).performClick();
        assertNull(Device.next());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WindowService.class.getName(), stopped.getComponent().getClassName());
        assertEquals(WindowService.class.getName(), started.getComponent().getClassName());
        assertEquals(1, prefs().getInt("position", -1));
    }

    @Test
    public void shareOffersTheVideosContentUriOnceScanned() {
        menu(list, 1, R.id.share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("media", uri.getAuthority());
        assertTrue(uri.getPath().startsWith("/external/video/media/"));
    }

    @Test
    public void renameRefusesAnEmptyNameAndRenamesFileStoreAndRow() {
        // The dialog opens filled with the current name, and cancel closes it and leaves the file
        // alone.
        menu(list, 0, R.id.rename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.input);
        assertEquals("Beach trip", input.getText().toString());
        dialog.findViewById(R.id.cancle).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(storage("Movies/Beach trip.mp4").exists());

        // a title (from the video's tags) that is not the file name
        Abc_VideosFrag.videosArrayList.get(0).setSongName("Holiday");
        // Rename goes by the file name even when the title differs. An empty name or one with a
        // slash sets an error and keeps the dialog open, and the file and stored path stay
        // unchanged.
        menu(list, 0, R.id.rename);
        dialog = ShadowDialog.getLatestDialog();
        input = dialog.findViewById(R.id.input);
        input.setText("");
        dialog.findViewById(R.id.ok).performClick();
        assertNotNull(input.getError());
        assertTrue(dialog.isShowing());

        input.setText("At/sea");
        input.setError(null);
        dialog.findViewById(R.id.ok).performClick();
        assertNotNull(input.getError());
        assertTrue(dialog.isShowing());
        assertTrue(storage("Movies/Beach trip.mp4").exists());
        assertEquals(storage("Movies/Beach trip.mp4").getPath(), Abc_VideosFrag.videosArrayList.get(0).getSongPath());

        // A valid name renames the file and keeps .mp4, updates the store entry and the row, and
        // closes the dialog.
        input.setText("Sunny beach");
        dialog.findViewById(R.id.ok).performClick();
        Screens.idle();
        assertFalse(dialog.isShowing());
        assertFalse(storage("Movies/Beach trip.mp4").exists());
        assertTrue(storage("Movies/Sunny beach.mp4").exists());
        assertEquals("Dog;Long lecture;Sunny beach;mY CLIP;", store());
        assertEquals("Sunny beach 00:05", Device.rows(list).get(0));
    }

    @Test
    public void deleteRemovesFileStoreAndRowAndLowerRowsKeepTheirOwnVideo() {
        // Cancel in the delete dialog keeps Dog.mp4, while OK removes the file, its store entry
        // and its row.
        menu(list, 1, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.cancle).performClick();
        assertTrue(storage("Camera/Dog.mp4").exists());

        menu(list, 1, R.id.delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        Screens.idle();
        assertFalse(storage("Camera/Dog.mp4").exists());
        assertEquals("Beach trip;Long lecture;mY CLIP;", store());
        assertEquals(Arrays.asList("Beach trip 00:05", "Long lecture 01:02:05", "My clip 00:03"), Device.rows(list));

        // Details of row 1 now show Long lecture, so each row below the deleted one still maps to
        // its own video.
        menu(list, 1, R.id.details);
        assertEquals("Long lecture", text(ShadowDialog.getLatestDialog(), R.id.detail_name));
    }

    @Test
    public void detailsShowNameFolderFormatDurationAndModified() {
        // Details show the title, the folder path with a trailing slash, the extension, the
        // duration and the file's time as Date.toString gives it.
        menu(list, 2, R.id.details);
        Dialog dialog = ShadowDialog.getLatestDialog();
        String folder = storage("Movies").getPath() + "/";
        String modified = new Date(storage("Movies/Long lecture.mp4").lastModified()).toString();
        assertEquals(Arrays.asList("Long lecture", folder, "mp4", "01:02:05", modified), Arrays.asList(
                text(dialog, R.id.detail_name), text(dialog, R.id.detail_location), text(dialog, R.id.detail_formate),
                text(dialog, R.id.detail_duration), text(dialog, R.id.detail_modify)));

        // a title that is not the file name, and no duration in the store
        Abc_VideosFrag.videosArrayList.get(2).setSongName("Lecture");
        // With a new title and a null duration, the dialog shows that title and an empty duration.
        Abc_VideosFrag.videosArrayList.get(2).setDuration(null);
        menu(list, 2, R.id.details);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Lecture", folder, "mp4", ""), Arrays.asList(text(dialog, R.id.detail_name),
                text(dialog, R.id.detail_location), text(dialog, R.id.detail_formate), text(dialog, R.id.detail_duration)));
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
