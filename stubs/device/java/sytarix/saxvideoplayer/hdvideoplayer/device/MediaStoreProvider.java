// Part of the stand-in device for Robolectric (see README): the media store, the provider of the
// authority "media". It holds one row per video file on the device's storage, as the device's
// media scanner indexes them, and runs the app's selections and orders as given, over SQLite. It
// counts the cursors that are left open, as the device's leak checks do.
package sytarix.saxvideoplayer.hdvideoplayer.device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {
    private SQLiteDatabase db;
    private final List<Cursor> cursors = new ArrayList<>();

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE,"
                + " _display_name TEXT, title TEXT, bucket_id INTEGER, bucket_display_name TEXT,"
                + " datetaken INTEGER, duration INTEGER, width INTEGER, height INTEGER)");
        scanTree(Environment.getExternalStorageDirectory());
        return true;
    }

    private void scanTree(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    scanTree(file);
                } else {
                    scan(file.getAbsolutePath());
                }
            }
        }
    }

    /** Indexes the file at path again: the content Uri of its row, or null if it is no video. */
    public Uri scan(String path) {
        db.delete("video", "_data=?", new String[]{path});
        File file = new File(path);
        long[] video = Mp4.read(file);
        if (video == null) {
            return null;
        }
        String name = file.getName();
        File folder = file.getParentFile();
        ContentValues row = new ContentValues();
        row.put("_data", path);
        row.put("_display_name", name);
        row.put("title", name.substring(0, name.lastIndexOf('.')));
        row.put("bucket_id", folder.getPath().toLowerCase(Locale.ROOT).hashCode());
        row.put("bucket_display_name", folder.getName());
        row.put("datetaken", file.lastModified());
        row.put("duration", video[0]);
        row.put("width", video[1]);
        row.put("height", video[2]);
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, db.insert("video", null, row));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("video");
        Cursor cursor = builder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        cursors.add(cursor);
        return cursor;
    }

    /** How many of the cursors that the store handed out are still open. */
    public int openCursors() {
        int open = 0;
        for (Cursor cursor : cursors) {
            open += cursor.isClosed() ? 0 : 1;
        }
        return open;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
