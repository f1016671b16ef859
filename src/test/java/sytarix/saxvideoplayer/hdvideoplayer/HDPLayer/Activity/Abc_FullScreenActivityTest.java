/*
 * Robolectric tests of the full-screen player, all starting from one setup. The setup launches the
 * main screen, taps the first All Videos row, takes the player it started, and hands a MediaPlayer
 * prepared on the VideoView's path to the player's prepared listener. Each test then clicks
 * controls, drags or pinches the frame with the Screens helpers, and checks the VideoView, the
 * saved position preference, window brightness, music volume, dialogs and saved files. The
 * player's video list is static, so a test that edits it changes what the player reads later in
 * that same test.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.drag;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.prefs;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.shows;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;

import sytarix.saxvideoplayer.hdvideoplayer.R;
import sytarix.saxvideoplayer.hdvideoplayer.Screens;
import sytarix.saxvideoplayer.hdvideoplayer.device.Device;

@RunWith(RobolectricTestRunner.class)
public class Abc_FullScreenActivityTest {
    private Abc_FullScreenActivity player;
    private ShadowVideoView video;
    /**
     * This is the player handed over through the prepared listener. The speed test reads its
     * playback params, and the repeat checks pass it back through the completion listener.
     */
    private MediaPlayer mediaPlayer;
    private AudioManager audio;

    /** Plays Beach trip (5 s), the first of All Videos, until the video is prepared. */
    @Before
    public void play() throws Exception {
        Screens.boot();
        ((RecyclerView) Device.launch().findViewById(R.id.videosRecycler)).getChildAt(0).performClick();
        // Device.next gives the activity that the tap started; the cast fails if that is anything
        // but the player.
        player = (Abc_FullScreenActivity) Device.next();
        video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        audio = player.getSystemService(AudioManager.class);
        prepared();
    }

    /** The host has prepared the video that the VideoView plays. */
    private void prepared() throws Exception {
        // The test prepares a player on the same file itself and fires the listener, so the
        // duration-based controls checked below are set up. Beach trip lasts 5 s, so the seek bar
        // max is 5000 ms.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDataSource(video.getVideoPath());
        mediaPlayer.prepare();
        video.getOnPreparedListener().onPrepared(mediaPlayer);
    }

    private View view(int id) {
        return player.findViewById(id);
    }

    private String playing() {
        // Only the file name is compared, so the asserts do not depend on the storage root.
        return new File(video.getVideoPath()).getName();
    }

    @Test
    public void controlsPlayPauseSkipSeekRepeatLockRotateFitMuteAndBack() throws Exception {
        // The pause button toggles: the first click pauses and shows the play icon, and the second
        // resumes and shows pause.
        view(R.id.fsPause).performClick();
        assertFalse(player.mVideoView.isPlaying());
        assertTrue(shows(view(R.id.fsPause), R.drawable.play));
        view(R.id.fsPause).performClick();
        assertTrue(player.mVideoView.isPlaying());
        assertTrue(shows(view(R.id.fsPause), R.drawable.pause));

        // Prev from position 0 wraps to the last video, index 3, and Next from 3 wraps back to 0.
        // Each move is saved under position.
        view(R.id.fsPrev).performClick();
        assertEquals("mY CLIP.mp4", playing());
        assertEquals(3, prefs().getInt("position", -1));
        view(R.id.fsNext).performClick();
        assertEquals("Beach trip.mp4", playing());
        assertEquals(0, prefs().getInt("position", -1));

        SeekBar seekBar = (SeekBar) view(R.id.fsSeekbar);
        assertEquals(5000, seekBar.getMax());
        // A drag from the left padding to mid-width lands above 2000 of the 5000 ms. The video
        // seeks to exactly the bar's progress and keeps playing.
        drag(seekBar, seekBar.getPaddingLeft(), 5, seekBar.getWidth() / 2f, 5);
        assertTrue(seekBar.getProgress() > 2000);
        assertEquals(seekBar.getProgress(), player.mVideoView.getCurrentPosition());
        assertTrue(player.mVideoView.isPlaying());
        // After a seek to 2000 ms, a short idle lets the time labels refresh: 0:02 elapsed, and
        // 5000 - 2000 = 3000 ms shown as "- 0:03" remaining.
        player.mVideoView.seekTo(2000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2));
        assertEquals("0:02", ((TextView) view(R.id.fsFirstText)).getText().toString());
        assertEquals("- 0:03", ((TextView) view(R.id.fsSecondText)).getText().toString());

        int width = player.getResources().getDisplayMetrics().widthPixels;
        int height = player.getResources().getDisplayMetrics().heightPixels;
        // Fetched only once, so the later asserts hold only while the player changes this same
        // params object.
        ViewGroup.LayoutParams frame = player.mVideoView.getLayoutParams();
        // Rotate toggles the requested orientation between portrait and landscape. In landscape
        // the frame height becomes width * 90 / 160, a 16:9 box, so a 480 px wide screen gives
        // 270.
        view(R.id.rotateScr).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        view(R.id.rotateScr).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        assertEquals(width * 90 / 160, frame.height);
        // Fit toggles as well: the first click fills the screen height, and the second returns to
        // full width at 16:9.
        view(R.id.fitToScreen).performClick();
        assertEquals(height, frame.height);
        view(R.id.fitToScreen).performClick();
        assertEquals(width, frame.width);
        assertEquals(width * 90 / 160, frame.height);

        // With repeat on, completion reloads the same file. With repeat off, completion moves on
        // to the next video, Dog.mp4 at index 1.
        view(R.id.repeatSong).performClick();
        assertTrue(shows(view(R.id.repeatSong), R.drawable.repeat_press));
        video.getOnCompletionListener().onCompletion(mediaPlayer);
        assertEquals("Beach trip.mp4", playing());
        view(R.id.repeatSong).performClick();
        assertTrue(shows(view(R.id.repeatSong), R.drawable.repeat_unpress));
        video.getOnCompletionListener().onCompletion(mediaPlayer);
        assertEquals("Dog.mp4", playing());

        // Lock hides the controls and makes the frame ignore gestures: a vertical drag leaves the
        // volume alone and a tap does not bring the controls back. Unlock shows them again.
        view(R.id.lockScr).performClick();
        assertTrue(shows(view(R.id.lockScr), R.drawable.ic_lock));
        assertEquals(View.GONE, view(R.id.fsControls).getVisibility());
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        drag(view(R.id.frameLayout), 250, 350, 250, 80);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag(view(R.id.frameLayout), 200, 200);
        assertEquals(View.GONE, view(R.id.fsControls).getVisibility());
        view(R.id.lockScr).performClick();
        assertTrue(shows(view(R.id.lockScr), R.drawable.ic_unlock));
        assertEquals(View.VISIBLE, view(R.id.fsControls).getVisibility());

        // Mute drops the music volume to 0, and unmute restores the volume from before muting.
        view(R.id.fsMute).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shows(view(R.id.fsMute), R.drawable.mute));
        view(R.id.fsMute).performClick();
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shows(view(R.id.fsMute), R.drawable.volume));

        // The on-screen back button finishes the player.
        view(R.id.fsGoBack).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void gesturesTapToggleControlsDragBrightnessVolumeAndSeekPinchZooms() {
        View frame = view(R.id.frameLayout);
        // A drag with a single point acts as a tap and toggles the controls each time.
        drag(frame, 200, 200);
        assertEquals(View.GONE, view(R.id.fsControls).getVisibility());
        drag(frame, 200, 200);
        assertEquals(View.VISIBLE, view(R.id.fsControls).getVisibility());

        SeekBar brightness = (SeekBar) view(R.id.brightnesSeelBar);
        int before = brightness.getProgress();
        // Vertical drags at x=60 change brightness: upward raises it and downward lowers it. The
        // window brightness follows as progress / 100.
        drag(frame, 60, 350, 60, 80);
        assertTrue(brightness.getProgress() > before);
        assertEquals(brightness.getProgress() / 100f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        before = brightness.getProgress();
        drag(frame, 60, 80, 60, 350);
        assertTrue(brightness.getProgress() < before);

        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // At x=260 the same drags change the music volume instead.
        drag(frame, 260, 350, 260, 80);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > volume);
        volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        drag(frame, 260, 80, 260, 350);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) < volume);

        // Horizontal drags seek: 150 px to the right moves past 0, and 100 px back moves to an
        // earlier position.
        drag(frame, 100, 200, 250, 200);
        int ahead = player.mVideoView.getCurrentPosition();
        assertTrue(ahead > 0);
        drag(frame, 250, 200, 150, 200);
        assertTrue(player.mVideoView.getCurrentPosition() < ahead);

        // Pinches scale the VideoView. One pinch takes it past 1.5x, and twelve shrinking pinches
        // leave it at 0.1, because the scale does not go below that floor.
        Screens.pinch(frame, 160, 200, 200, 600);
        assertTrue(player.mVideoView.getScaleX() > 1.5f);
        for (int pinch = 0; pinch < 12; pinch++) {
            Screens.pinch(frame, 160, 200, 600, 200);
        }
        assertEquals(0.1f, player.mVideoView.getScaleX(), 0.001f);
    }

    @Test
    public void slidersSetWindowBrightnessAndMusicVolume() {
        ((SeekBar) view(R.id.brightnesSeelBar)).setProgress(40);
        // Brightness progress 40 becomes window brightness 0.4.
        assertEquals(0.4f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        ((SeekBar) view(R.id.volumeSeelBar)).setProgress(3);
        // Volume progress maps one to one onto the music stream's volume index.
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Mute then unmute returns to 3, the volume the slider set.
        view(R.id.fsMute).performClick();
        view(R.id.fsMute).performClick();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void speedDialogSetsPlaybackSpeedAndItsDefault() {
        view(R.id.iv_speed).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        SeekBar speed = dialog.findViewById(R.id.seek_speed);
        // Progress 9 gives 2.7x. Progress 1 is not applied, so 2.7x stays. Progress 2 gives 0.6x.
        speed.setProgress(9);
        assertEquals(2.7f, mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);
        speed.setProgress(1);
        assertEquals(2.7f, mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);
        speed.setProgress(2);
        assertEquals(0.6f, mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);
        // Default sets the player back to 1x and moves the slider back to 4.
        dialog.findViewById(R.id.btn_speed_default).performClick();
        assertEquals(1f, mediaPlayer.getPlaybackParams().getSpeed(), 0.001f);
        assertEquals(4, speed.getProgress());
    }

    @Test
    public void screenshotSavesTheFrameUnderPicturesScreenshots() {
        // The captured frame is saved as a PNG named MI_ followed by an eight-digit and a
        // six-digit number. It is 160 px wide, the width of the video frame.
        view(R.id.iv_screenshot).performClick();
        File[] shots = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Screenshots").listFiles();
        assertEquals(1, shots.length);
        assertTrue(shots[0].getName().matches("MI_\\d{8}_\\d{6}\\.png"));
        assertEquals(160, BitmapFactory.decodeFile(shots[0].getPath()).getWidth());

        // a frame that cannot be decoded: the video's file is gone
        assertTrue(Screens.storage("Movies/Beach trip.mp4").delete());
        // With the source file deleted no frame can be read, so the player shows an error toast
        // and writes nothing. The folder still holds only the first shot.
        view(R.id.iv_screenshot).performClick();
        assertEquals("There is an error", ShadowToast.getTextOfLatestToast());
        assertEquals(1, shots[0].getParentFile().listFiles().length);
    }

    @Test
    public void playlistPanelListsPlaysAndRemoves() {
        // no duration in the store
        Abc_FullScreenActivity.arrayListVideos.get(0).setDuration(null);
        // Opening the panel lists all four videos, with the count in the header. A row with a null
        // duration shows only its title, and other rows append the duration, as in 01:02:05 for
        // Long lecture.
        view(R.id.iv_playlist).performClick();
        Screens.idle();
        assertEquals(View.VISIBLE, view(R.id.l_playlist).getVisibility());
        assertEquals("Playlist(4)", ((TextView) view(R.id.txt_playlist_size)).getText().toString());
        RecyclerView list = (RecyclerView) view(R.id.rv_playlist);
        assertEquals("Long lecture 01:02:05", Device.rows(list).get(2));
        assertEquals("Beach trip", Device.rows(list).get(0));

        // A tap plays that row, updates the title view and saves the row's index as position.
        list.getChildAt(2).performClick();
        assertEquals("Long lecture.mp4", playing());
        assertEquals("Long lecture", ((TextView) view(R.id.fsSongName)).getText().toString());
        assertEquals(2, prefs().getInt("position", -1));

        view(R.id.iv_playlist).performClick();
        Screens.idle();
        // Remove drops the row from the shared static list, so the list shrinks to three and Dog
        // moves to the top.
        list.getChildAt(0).findViewById(R.id.iv_remove_play).performClick();
        Screens.idle();
        assertEquals(3, Abc_FullScreenActivity.arrayListVideos.size());
        assertEquals("Dog 00:02", Device.rows(list).get(0));
    }

    @Test
    public void moreDialogMutesAudioAndRotatesScreen() {
        // The More dialog's mute item mutes like the mute button does and switches that button's
        // icon.
        view(R.id.more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.muteaudio).performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shows(view(R.id.fsMute), R.drawable.mute));

        view(R.id.more).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Its rotate item requests portrait and closes the dialog.
        dialog.findViewById(R.id.rotatescreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void backClosesThePlayer() {
        // System back finishes the player.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }
}
