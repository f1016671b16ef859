// Part of the stand-in device for Robolectric (see README): the media player keeps the playback
// speed that it is given, as the device's player does. Robolectric's ShadowMediaPlayer keeps the
// rest (states, position, the listeners).
package sytarix.saxvideoplayer.hdvideoplayer.device;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {
    private PlaybackParams playbackParams = new PlaybackParams().setSpeed(1f);

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        playbackParams = params;
    }

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return playbackParams;
    }
}
