// Part of the stand-in device for Robolectric (see README): what the device's decoder reads of a
// video file, its duration and frame size, read from the file itself with isoparser.
package sytarix.saxvideoplayer.hdvideoplayer.device;

import org.mp4parser.IsoFile;
import org.mp4parser.boxes.iso14496.part12.MovieBox;
import org.mp4parser.boxes.iso14496.part12.MovieHeaderBox;
import org.mp4parser.boxes.iso14496.part12.TrackBox;

import java.io.File;
import java.util.Locale;

final class Mp4 {
    private Mp4() {
    }

    /** {duration in ms, width, height} of an MP4 video, or null for a file that is none. */
    static long[] read(File file) {
        String name = file.getName().toLowerCase(Locale.ROOT);
        if (!file.isFile() || !name.matches(".*\\.(mp4|m4v|3gp|mov)")) {
            return null;
        }
        try (IsoFile iso = new IsoFile(file)) {
            MovieBox moov = iso.getMovieBox();
            if (moov == null) {
                return null;
            }
            MovieHeaderBox mvhd = moov.getMovieHeaderBox();
            long[] video = {mvhd.getDuration() * 1000 / mvhd.getTimescale(), 0, 0};
            for (TrackBox track : moov.getBoxes(TrackBox.class)) {
                if (track.getTrackHeaderBox().getWidth() > 0) {
                    video[1] = (long) track.getTrackHeaderBox().getWidth();
                    video[2] = (long) track.getTrackHeaderBox().getHeight();
                }
            }
            return video[1] > 0 ? video : null;
        } catch (Exception | Error e) {
            return null;
        }
    }

    static long[] read(String path) {
        return path == null ? null : read(new File(path));
    }
}
