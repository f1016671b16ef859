/*
 * Lists the videos of one media folder and lets the user play, share, rename, delete or inspect
 * each one. onCreate takes the folder name from Abc_FoldersFrag.mBucketOne and fills the shared
 * static arrayListVideos through getMusic's MediaStore query. It then hands that list to
 * Abc_VideoAdapter. Every adapter callback indexes into the same list by position, so rename and
 * delete edit it in place and then call notifyDataSetChanged. Playing a video stores the folder,
 * path, position and source flags in the default SharedPreferences, then either restarts
 * WindowService or opens Abc_FullScreenActivity, depending on the popupOn preference.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Adapters.Abc_VideoAdapter;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Fragments.Abc_FoldersFrag;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.ModelClasses.Abc_ModelVideo;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.PopupWindow.WindowService;
import sytarix.saxvideoplayer.hdvideoplayer.R;
import sytarix.saxvideoplayer.hdvideoplayer.TokanData.Activity.App_Main_Activity;

public class Abc_InsideVideos extends AppCompatActivity {
    RecyclerView mRecyclerView;
    Abc_VideoAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Public and static, so each onCreate replaces it with a new list; all the click callbacks
     * below read and edit it by adapter position.
     */
    public static ArrayList<Abc_ModelVideo> arrayListVideos;

    Activity mActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;

        Abc_Help.FS(this);
        // The screen width and height in pixels are copied into Abc_Help's static fields before
        // the layout is set.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        Abc_Help.width = metrics.widthPixels;
        Abc_Help.height = metrics.heightPixels;

        setContentView(R.layout.abc_activity_inside_videos);

        // The on-screen back button routes to the same handling as the system back key.
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mRecyclerView = findViewById(R.id.insideVideosRecycler);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The list is built and filled by getMusic before the adapter is made, so the first load
        // needs no change notification.
        arrayListVideos = new ArrayList<>();

        getMusic(Abc_FoldersFrag.mBucketOne);

        mAdapter = new Abc_VideoAdapter(this, arrayListVideos);
        mRecyclerView.setAdapter(mAdapter);


        mAdapter.setOnItemClickListener(new Abc_VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // comFrompop is set to false and committed synchronously before the popupOn flag
                // is read.
                SharedPreferences.Editor prefs =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                prefs.putBoolean("comFrompop", false);
                prefs.commit();

                boolean isSelected=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("popupOn", false);

                // When popupOn is true, the WindowService is stopped and then started again;
                // otherwise the full-screen activity is opened and
                // App_Main_Activity.showAdmobInterstitial is called.
                if (isSelected)
                {
                    stopService(new Intent(Abc_InsideVideos.this, WindowService.class));
                    startService(new Intent(Abc_InsideVideos.this, WindowService.class));
                }
                else{
                    startActivity(new Intent(Abc_InsideVideos.this, Abc_FullScreenActivity.class));
                    App_Main_Activity.showAdmobInterstitial();
                }

                // The choice is saved after the start calls: album is the bucket name, videoPath
                // is the tapped row's file, value and mWhereFrom are both 2, and position is the
                // row index. Each setter commits on its own.
                setDefaults("album", Abc_FoldersFrag.mBucketOne, getApplicationContext());

                setDefaults("videoPath", arrayListVideos.get(position).getSongPath(), Abc_InsideVideos.this);

                Abc_MainActivity.videoPlaying = 2;
                setDefaultsInt("value", Abc_MainActivity.videoPlaying, getApplicationContext());
                setDefaultsInt("position", position, getApplicationContext());
                setDefaultsInt("mWhereFrom", 2, getApplicationContext());
            }

            @Override
            public void onMorePlayClick(int position) {
                // Does the same work as onItemClick, except that showAdmobInterstitial is not
                // called after opening the full-screen activity.
                SharedPreferences.Editor prefs =
                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                prefs.putBoolean("comFrompop", false);
                prefs.commit();
                boolean isSelected=PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean("popupOn", false);

                if (isSelected)
                {
                    stopService(new Intent(Abc_InsideVideos.this, WindowService.class));
                    startService(new Intent(Abc_InsideVideos.this, WindowService.class));
                }
                else{
                    startActivity(new Intent(Abc_InsideVideos.this, Abc_FullScreenActivity.class));
                }

                setDefaults("album", Abc_FoldersFrag.mBucketOne, getApplicationContext());

                setDefaults("videoPath", arrayListVideos.get(position).getSongPath(), Abc_InsideVideos.this);

                Abc_MainActivity.videoPlaying = 2;
                setDefaultsInt("value", Abc_MainActivity.videoPlaying, getApplicationContext());
                setDefaultsInt("position", position, getApplicationContext());
                setDefaultsInt("mWhereFrom", 2, getApplicationContext());
            }

            @Override
            public void onMoreShareClick(int position) {
                MediaScannerConnection.scanFile(Abc_InsideVideos.this, new String[]{arrayListVideos.get(position).getSongPath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                        shareIntent.putExtra(Intent.EXTRA_TITLE, "");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        startActivity(Intent.createChooser(shareIntent, "f"));
                    }
                });
            }

            @Override
            public void onMoreRenameClick(final int position) {


                String videoPath = arrayListVideos.get(position).getSongPath();

                // The extension is what follows the path's last dot, such as mp4 or webm.
                int lastDotIndex = videoPath.lastIndexOf('.');
                String extName = videoPath.substring(lastDotIndex + 1);

                final String fileFullName = new File(videoPath).getName();
                // The folder is found by cutting the file name off the end of the path. For
                // example, "/sdcard/Movies/clip.mp4" gives "clip.mp4" (8 chars) and the folder
                // "/sdcard/Movies/".
                String folder = videoPath.substring(0, videoPath.length() - fileFullName.length());


                final Dialog dialog = new Dialog(Abc_InsideVideos.this, R.style.MaterialDialogSheet);
                dialog.setContentView(R.layout.abc_dialog_rename);
                Abc_Help.setSize(dialog.findViewById(R.id.layout), 939, 562, false);


                Button btn_rename = dialog.findViewById(R.id.ok);
                Button btn_cancel = dialog.findViewById(R.id.cancle);

                final EditText input = dialog.findViewById(R.id.input);

                // The input is prefilled with the row's stored name rather than the file name
                // taken from the path.
                String nameWithoutExt = arrayListVideos.get(position).getSongName();

                input.setText(nameWithoutExt);

                btn_rename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Whitespace-only input counts as empty, but a valid name is used
                        // untrimmed when the new file is built.
                        if (input.getText() == null || input.getText().toString().trim().isEmpty()) {
                            input.setError("You can not set Empty name..!");
                        } else {

                            // The source is rebuilt from the folder and the file name, and the
                            // target keeps the old extension. Typing holiday for
                            // /sdcard/Movies/clip.mp4 gives /sdcard/Movies/holiday.mp4.
                            File from = new File(folder, fileFullName);
                            File to = new File(folder, input.getText().toString() + "." + extName);
                            // A name that another file holds (other than by case) would replace
                            // that file, so it is refused, as is a rename that fails.
                            if ((to.exists() && !to.getName().equalsIgnoreCase(from.getName())) || !from.renameTo(to)) {
                                input.setError("You can not rename to this name..!");
                                return;
                            }

                            // Both the old and the new paths are scanned so the media index can
                            // drop the old entry and add the new one.
                            MediaScannerConnection.scanFile(Abc_InsideVideos.this, new String[]{from.getAbsolutePath()}, null, null);
                            MediaScannerConnection.scanFile(Abc_InsideVideos.this, new String[]{to.getAbsolutePath()}, null, null);

                            // The row's model is updated in place with the typed name and the new
                            // absolute path, so later taps use the renamed file without a new
                            // query.
                            arrayListVideos.get(position).setSongName(input.getText().toString());
                            arrayListVideos.get(position).setSongPath(to.getAbsolutePath());

                            mAdapter.notifyDataSetChanged();

                            Log.d("ff", "ffdfdfd: " + from);
                            Log.d("ff", "ffdfdfd: " + to);

                            dialog.dismiss();
                        }
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }

            @Override
            public void onMoreDeleteClick(final int position) {
                final Dialog dialog = new Dialog(Abc_InsideVideos.this, R.style.MaterialDialogSheet);
                dialog.setContentView(R.layout.abc_dialog_delete);
                Abc_Help.setSize(dialog.findViewById(R.id.layout), 939, 562, false);

                Button btn_cancel = dialog.findViewById(R.id.cancle);

                dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // The file is deleted only if it exists; the result of delete is not
                        // checked, and the exists test below decides instead.
                        File file = new File(arrayListVideos.get(position).getSongPath());

                        if (file.exists()) {

                            file.delete();

                        }
                        // The path is scanned after deleting so the media index can drop it.
                        MediaScannerConnection.scanFile(Abc_InsideVideos.this,
                                new String[]{arrayListVideos.get(position).getSongPath()}, new String[]{"*/*"}, null);
                        // The row is removed once the file is gone, whether or not it existed.
                        if (!file.exists()) {
                            // Removing by position shifts every later row up by one, and
                            // notifyDataSetChanged then redraws the list.
                            arrayListVideos.remove(position);
                            mAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                });

                btn_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();

                    }
                });

                dialog.show();
            }

            @Override
            public void onMoreDetailsClick(int position) {


                final Dialog dialog = new Dialog(Abc_InsideVideos.this, R.style.MaterialDialogSheet);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.abc_dialog_details);

                Abc_Help.setSize(dialog.findViewById(R.id.layout), 939, 562, false);

                TextView txt_detail_name = dialog.findViewById(R.id.detail_name);
                TextView txt_detail_location = dialog.findViewById(R.id.detail_location);
                TextView txt_detail_formate = dialog.findViewById(R.id.detail_formate);
                TextView txt_detail_duration = dialog.findViewById(R.id.detail_duration);
                TextView txt_detail_modify = dialog.findViewById(R.id.detail_modify);


                // This uses the same extension and folder split as the rename dialog.
                String videoPath = arrayListVideos.get(position).getSongPath();

                int lastDotIndex = videoPath.lastIndexOf('.');
                String extName = videoPath.substring(lastDotIndex + 1);

                String fileFullName = new File(videoPath).getName();
                String folder = videoPath.substring(0, videoPath.length() - fileFullName.length());

                String formattedDuration = null;
                // A missing or unreadable duration leaves the duration empty.
                long duration = -1;
                try {
                    duration = Long.parseLong(arrayListVideos.get(position).getDuration());
                } catch (NumberFormatException nfe) {
                }

                File file = new File(videoPath);
                // File.lastModified returns 0 for a missing file, which shows as the epoch date.
                // String.valueOf prints the date in Date.toString's default format.
                Date date = new Date(file.lastModified());

                // Durations are in milliseconds. From one hour up, 3725000 gives 1 hour, 62 % 60 =
                // 2 minutes and 3725 % 60 = 5 seconds, shown as 01:02:05.
                if (duration >= 3600000) {
                    try {

                        formattedDuration = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                convertDurationToHour(duration),
                                convertDurationToMinute(duration) %
                                        TimeUnit.HOURS.toMinutes(1),
                                convertDurationToSecond(duration) %
                                        TimeUnit.MINUTES.toSeconds(1));

                    } catch (NumberFormatException nfe) {
                        System.out.println(duration);
                        return;
                    }
                } else if (duration >= 0) {
                    // Under an hour, only minutes and seconds show: 125000 gives 2 minutes and 125
                    // % 60 = 5 seconds, so 02:05; zero shows as 00:00.
                    formattedDuration = String.format(Locale.getDefault(), "%02d:%02d",
                            convertDurationToMinute(duration) %
                                    TimeUnit.HOURS.toMinutes(1),
                            convertDurationToSecond(duration) %
                                    TimeUnit.MINUTES.toSeconds(1));
                }


                // Location is the folder with its trailing separator, and format is the bare
                // extension text without the dot.
                txt_detail_name.setText(arrayListVideos.get(position).getSongName());
                txt_detail_duration.setText(formattedDuration);
                txt_detail_location.setText(folder);
                txt_detail_formate.setText(extName);
                txt_detail_modify.setText(String.valueOf(date));

                dialog.show();
                // Called after show, this widens the dialog window to the full screen width, with
                // a height that fits its content.
                dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            }


        });
    }

    /**
     * TimeUnit conversions truncate, so 59999 ms gives 59 seconds; the minute and hour helpers
     * below truncate the same way.
     */
    private long convertDurationToSecond(long timeInMilliSeconds) {

        return TimeUnit.MILLISECONDS.toSeconds(timeInMilliSeconds);
    }

    private long convertDurationToMinute(long timeInMilliSeconds) {
        return TimeUnit.MILLISECONDS.toMinutes(timeInMilliSeconds);

    }

    private long convertDurationToHour(long timeInMilliSeconds) {

        return TimeUnit.MILLISECONDS.toHours(timeInMilliSeconds);
    }
    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Writes one string to the default SharedPreferences and commits it synchronously; the boolean
     * result of commit is ignored.
     */
    public static void setDefaults(String key, String value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Integer counterpart of setDefaults, with the same synchronous commit and an ignored result.
     */
    public static void setDefaultsInt(String key, int value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * Appends every video in the named bucket to arrayListVideos without clearing the list first,
     * so the caller supplies a fresh list.
     */
    public void getMusic(String bucket) {


        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Thumbnails.DATA};
        // The bucket name is bound as a LIKE pattern, so a % or _ in it acts as a wildcard rather
        // than a literal character.
        final String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " like?";
        String[] selectionArgs = {bucket};

        // Rows come back sorted by display name in ascending order.
        final   String sortOrder = MediaStore.Images.Media.DISPLAY_NAME + " ASC";

        try {
            ContentResolver cr = getApplicationContext().getContentResolver();

            Cursor cursor = cr.query(uri, projection, selection, selectionArgs, sortOrder);

            int SongPath = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            // SongThumb reads the same DATA column as SongPath, so each model's thumb holds the
            // video's file path.
            int SongThumb = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int SongName = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
            int SongAlbum = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int SongDuration= cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

            // An empty result skips the loop and leaves the list empty.
            if (cursor.moveToFirst()) {

                do {
                    // Each row starts unselected.
                    Abc_ModelVideo m = new Abc_ModelVideo();

                    m.setBoolean_selected(false);
                    m.setSongPath(cursor.getString(SongPath));
                    m.setSongThumb(cursor.getString(SongThumb));
                    m.setSongName(cursor.getString(SongName));
                    m.setSongAlbum(cursor.getString(SongAlbum));
                    // Duration is kept as the raw column string; onMoreDetailsClick parses it as
                    // milliseconds when the details dialog opens.
                    m.setDuration(cursor.getString(SongDuration));

                    arrayListVideos.add(m);


                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception e) {
            // Any failure, such as a null cursor, is only printed, and the list keeps whatever
            // rows were added before it.
            e.printStackTrace();
        }
    }
}
