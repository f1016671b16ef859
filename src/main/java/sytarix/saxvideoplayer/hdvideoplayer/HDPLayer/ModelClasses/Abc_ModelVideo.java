/*
 * Plain holder that the list screens fill from the media store and read back through the getters.
 * It does no checking, so a field stays null until it is set.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.ModelClasses;

/**
 * One video of a list: its file path, thumbnail source, title, folder (album) and duration in
 * milliseconds, as the media store gives them.
 */
public class Abc_ModelVideo {

    private String songPath;
    private String songThumb;
    /**
     * Display title, which can differ from the file's own name (the tests give Dog.mp4 the title
     * "Good dog"). Rename works on the file, not on this title.
     */
    private String songName;
    private String songAlbum;
    /**
     * Kept as text, and null when the store has no duration. The details dialog then shows an
     * empty duration, and the playlist row shows only the title.
     */
    private String duration;
    private String dateModify;
    private boolean boolean_selected;

    public String getSongPath() {
        return songPath;
    }

    public void setSongPath(String songPath) {
        this.songPath = songPath;
    }

    public String getSongThumb() {
        return songThumb;
    }

    public void setSongThumb(String songThumb) {
        this.songThumb = songThumb;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongAlbum() {
        return songAlbum;
    }

    public void setSongAlbum(String songAlbum) {
        this.songAlbum = songAlbum;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setDateModify(String dateModify) {
        this.dateModify = dateModify;
    }

    public void setBoolean_selected(boolean boolean_selected) {
        this.boolean_selected = boolean_selected;
    }
}
