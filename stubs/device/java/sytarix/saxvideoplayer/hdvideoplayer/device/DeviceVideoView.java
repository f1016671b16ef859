// Part of the stand-in device for Robolectric (see README): a VideoView whose duration is that of
// the video file it plays. Robolectric's ShadowVideoView keeps the rest (state, position, the
// listeners that a test fires as the host would).
package sytarix.saxvideoplayer.hdvideoplayer.device;

import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowVideoView;

@Implements(VideoView.class)
public class DeviceVideoView extends ShadowVideoView {

    @Override
    @Implementation
    protected int getDuration() {
        long[] video = Mp4.read(getVideoPath());
        return video == null ? -1 : (int) video[0];
    }
}
