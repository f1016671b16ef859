// Part of the stand-in device for Robolectric (see README): the decoder behind
// MediaMetadataRetriever. A frame is the video's size in one plain colour (no renderer is
// rebuilt); a file that is missing or no video is refused, as the device refuses it.
package sytarix.saxvideoplayer.hdvideoplayer.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

@Implements(MediaMetadataRetriever.class)
public class DeviceMetadataRetriever {
    private long[] video;

    @Implementation
    protected void setDataSource(String path) {
        if (path == null || !new File(path).exists()) {
            throw new IllegalArgumentException(path + " does not exist");
        }
        video = Mp4.read(path);
        if (video == null) {
            throw new RuntimeException("setDataSource failed: status = 0x80000000");
        }
    }

    /** A Uri without a scheme, or a file: Uri, names a file, as on the device. */
    @Implementation
    protected void setDataSource(Context context, Uri uri) {
        setDataSource(uri.getPath());
    }

    /** An open file (Glide hands one over): the device reads the file that the descriptor names. */
    @Implementation
    protected void setDataSource(FileDescriptor fd) throws IOException {
        int number = ReflectionHelpers.getField(fd, "fd");
        setDataSource(Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString());
    }

    @Implementation
    protected Bitmap getFrameAtTime(long timeUs, int option) {
        if (video == null) {
            return null;
        }
        Bitmap frame = Bitmap.createBitmap((int) video[1], (int) video[2], Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.DKGRAY);
        return frame;
    }

    @Implementation
    protected Bitmap getFrameAtTime() {
        return getFrameAtTime(-1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
    }
}
