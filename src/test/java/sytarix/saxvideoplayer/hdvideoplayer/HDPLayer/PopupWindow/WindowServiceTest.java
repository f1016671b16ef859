/*
 * Robolectric tests of the popup window service that the full-screen player starts. Before each
 * test the device is booted with the sample videos and the first video of the list plays full
 * screen. popup() taps the player's popup button, builds the service from the intent that tap
 * started, and hands the window's TextureView a surface, as the host would once the window shows.
 * Tests then drive the window with clicks and drags and check its layout params, the shadow media
 * player, the shared preferences and the window manager's views.
 * ShadowSettings.setCanDrawOverlays(true) must come before popup(); without it the tap opens the
 * permission screen and starts no service.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.PopupWindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.drag;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.prefs;
import static sytarix.saxvideoplayer.hdvideoplayer.Screens.shows;

import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity.Abc_FullScreenActivity;
import sytarix.saxvideoplayer.hdvideoplayer.R;
import sytarix.saxvideoplayer.hdvideoplayer.Screens;
import sytarix.saxvideoplayer.hdvideoplayer.device.Device;

@RunWith(RobolectricTestRunner.class)
public class WindowServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Abc_FullScreenActivity player;

    /** Plays Beach trip, the first of All Videos, full screen. */
    @Before
    public void play() throws Exception {
        Screens.boot();
        ((RecyclerView) Device.launch().findViewById(R.id.videosRecycler)).getChildAt(0).performClick();
        // Device.next() builds each activity the app asked for, in turn, and returns the last one.
        player = (Abc_FullScreenActivity) Device.next();
    }

    /** Taps the player's popup button; with the overlay permission the window's surface comes. */
    private WindowService popup() {
        player.findViewById(R.id.iv_popup).performClick();
        // The service intent that the click started; there is one only when the overlay permission
        // is granted.
        Intent started = shadowOf(app).getNextStartedService();
        // Calls onCreate, then onStartCommand with flags 0 and start id 1, as the system would.
        WindowService service = Robolectric.buildService(WindowService.class, started).create().startCommand(0, 1).get();
        TextureView surface = service.container.findViewById(R.id.video_view);
        // Robolectric never creates a surface for the TextureView, so the listener is called by
        // hand with a 255 by 155 surface.
        surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(false), 255, 155);
        return service;
    }

    private java.util.List<View> windows() {
        // Every view added through the window manager; the popup's container is listed while its
        // window shows.
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(WindowManager.class))).getViews();
    }

    private static String playing(WindowService service) {
        // The file name of the video at the service's current position in its list.
        return new File(service.arrayListVideos.get(service.position).getSongPath()).getName();
    }

    @Test
    public void popupButtonAsksForTheOverlayPermissionFirst() {
        player.findViewById(R.id.iv_popup).performClick();
        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        // Asking for the permission leaves the player open.
        assertFalse(player.isFinishing());

        ShadowSettings.setCanDrawOverlays(true);
        // the first popup of the app's process
        WindowService.paramWidth = WindowService.paramHeight = 0;
        WindowService service = popup();
        assertTrue(player.isFinishing());
        assertTrue(prefs().getBoolean("popupOn", false));
        assertTrue(windows().contains(service.container));
        // Even with the saved size reset to zero, the window gets a positive width and height.
        assertTrue(service.params.width > 0 && service.params.height > 0);
        assertEquals("Beach trip.mp4", playing(service));
    }

    @Test
    public void popupOfAVideoThatCannotBePreparedStillOpens() {
        ShadowSettings.setCanDrawOverlays(true);
        // With the file gone, Mp4.read gives null, so the media player has no media info and
        // cannot prepare.
        assertTrue(Screens.storage("Movies/Beach trip.mp4").delete());
        WindowService service = popup();
        assertTrue(windows().contains(service.container));
        assertTrue(service.params.width > 0 && service.params.height > 0);
    }

    @Test
    public void windowMovesResizesPlaysSkipsRepeatsMutesAndCloses() {
        ShadowSettings.setCanDrawOverlays(true);
        WindowService service = popup();
        AudioManager audio = app.getSystemService(AudioManager.class);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);

        // Dragging far up and left clamps the window to x 0 and to just below the status bar.
        drag(service.container, 70, 30, -500, -500);
        assertEquals(0, service.params.x);
        assertEquals(service.statusBarHeight, service.params.y);
        // Dragging far down and right clamps it so its right and bottom edges meet the display's.
        drag(service.container, 70, 30, 5000, 5000);
        assertEquals(service.dispWidth - service.params.width, service.params.x);
        assertEquals(service.dispHeight - service.params.height, service.params.y);

        View resize = service.container.findViewById(R.id.resize_button);
        // Width is bounded: a long drag left gives 0.7 of w, a long drag right gives 1.1 of w.
        drag(resize, 10, 10, -2000, 10);
        assertEquals(Math.round(service.w * 0.7f), service.params.width);
        drag(resize, 10, 10, 2000, 10);
        assertEquals(Math.round(service.w * 1.1f), service.params.width);

        View pausePlay = service.container.findViewById(R.id.pauseplay);
        pausePlay.performClick();
        assertFalse(service.mediaPlayer.isPlaying());
        assertTrue(shows(pausePlay, R.drawable.play1));
        pausePlay.performClick();
        assertTrue(service.mediaPlayer.isPlaying());
        assertTrue(shows(pausePlay, R.drawable.pause1));

        // Previous from Beach trip at index 0 lands on index 3, which is also saved as "position".
        service.container.findViewById(R.id.iv_prevPop).performClick();
        assertEquals("mY CLIP.mp4", playing(service));
        assertEquals(3, prefs().getInt("position", -1));
        assertEquals(DataSource.toDataSource(service.arrayListVideos.get(3).getSongPath()),
                shadowOf(service.mediaPlayer).getDataSource());
        service.container.findViewById(R.id.iv_nextPop).performClick();
        assertEquals("Beach trip.mp4", playing(service));

        View repeat = service.container.findViewById(R.id.repeat);
        repeat.performClick();
        assertTrue(shows(repeat, R.drawable.ic_repeatone));
        // With repeat one, completing a video plays it again; after the second tap, completion
        // moves on.
        shadowOf(service.mediaPlayer).invokeCompletionListener();
        assertEquals("Beach trip.mp4", playing(service));
        repeat.performClick();
        assertTrue(shows(repeat, R.drawable.ic_repeat));
        shadowOf(service.mediaPlayer).invokeCompletionListener();
        assertEquals("Dog.mp4", playing(service));

        View mute = service.container.findViewById(R.id.volume);
        // Muting sets the music stream to 0; unmuting restores the volume read before.
        mute.performClick();
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shows(mute, R.drawable.ic_volume_off));
        mute.performClick();
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(shows(mute, R.drawable.ic_volumaeup));

        // Closing while muted still restores the volume, clears "popupOn", stops the service and
        // removes the window.
        mute.performClick();
        drag(service.container.findViewById(R.id.remove_button), 5, 5);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertFalse(prefs().getBoolean("popupOn", true));
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertFalse(windows().contains(service.container));

        // nothing of the closed popup runs on, once the host has taken the window's surface
        ((TextureView) service.container.findViewById(R.id.video_view)).getSurfaceTextureListener().onSurfaceTextureDestroyed(null);
        // These changes would be undone by any task of the popup still running.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume + 1, 0);
        pausePlay.setVisibility(View.VISIBLE);
        // Three seconds of main-looper time run every task posted in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(volume, Abc_FullScreenActivity.lastVolume);
        assertEquals(View.VISIBLE, pausePlay.getVisibility());
    }

    @Test
    public void backToFullScreenResumesThePlayerAtThePopupsPosition() {
        ShadowSettings.setCanDrawOverlays(true);
        WindowService service = popup();
        service.container.findViewById(R.id.iv_nextPop).performClick();
        // Dog.mp4 is now playing; idling 20 ms lets its position move past the seek.
        service.mediaPlayer.seekTo(1500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));

        // Going back full screen saves "comFrompop" and the position in "popDuration", then stops
        // the service.
        service.container.findViewById(R.id.iv_reback_full).performClick();
        assertTrue(prefs().getBoolean("comFrompop", false));
        int resumeAt = prefs().getInt("popDuration", 0);
        assertTrue(resumeAt >= 1500);
        assertTrue(shadowOf(service).isStoppedBySelf());

        // The full-screen activity the service asked for, built as the device would.
        Abc_FullScreenActivity back = (Abc_FullScreenActivity) Device.next();
        VideoView video = back.findViewById(R.id.videoView);
        assertEquals("Dog.mp4", new File(shadowOf(video).getVideoPath()).getName());
        // The player opens the popup's video and seeks to the saved position.
        assertEquals(resumeAt, video.getCurrentPosition());
        assertTrue(video.isPlaying());
    }
}
