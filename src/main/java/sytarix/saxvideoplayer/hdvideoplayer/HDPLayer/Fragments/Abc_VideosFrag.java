/*
 * Lists every external video by display name and wires a per-row menu for play, share, rename,
 * delete and details. onCreate queries the media store into the static videosArrayList and builds
 * the adapter with its click handlers. onCreateView attaches that adapter to a vertical list. Both
 * play handlers hand the chosen video to the player by writing its path, name, album and position
 * into default SharedPreferences. They then open either the popup WindowService or
 * Abc_FullScreenActivity, chosen by the "popupOn" preference. Rename and delete change the file on
 * disk, rescan it, and edit the list in place instead of querying again.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity.Abc_FullScreenActivity;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity.Abc_Help;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity.Abc_MainActivity;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Adapters.Abc_VideoAdapter;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.ModelClasses.Abc_ModelVideo;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.PopupWindow.WindowService;
import sytarix.saxvideoplayer.hdvideoplayer.R;
import sytarix.saxvideoplayer.hdvideoplayer.TokanData.Activity.App_Main_Activity;

public class Abc_VideosFrag extends Fragment {

    View view;

    public RecyclerView mVideoRecyclerView;

    Abc_VideoAdapter mAdapter;

    public RecyclerView.LayoutManager mLayoutManager;

    /**
     * Static, so it is shared with any code that reads Abc_VideosFrag.videosArrayList. Each
     * onCreate replaces it with a new list.
     */
    public static ArrayList<Abc_ModelVideo> videosArrayList;


    public Abc_VideosFrag() {

    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.abc_fragment_videos, container, false);
        mVideoRecyclerView = view.findViewById(R.id.videosRecycler);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        mVideoRecyclerView.setLayoutManager(mLayoutManager);
        mVideoRecyclerView.setHasFixedSize(true);
        // mAdapter was built in onCreate, which runs before this method.
        mVideoRecyclerView.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        videosArrayList = new ArrayList<>();
        // getMusic clears and refills the list just created; the adapter below then wraps that
        // same list.
        getMusic();


        mAdapter = new Abc_VideoAdapter(getContext(), videosArrayList);
        mAdapter.setOnItemClickListener(new Abc_VideoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {

                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("comFrompop", false);
                // commit writes synchronously, so "comFrompop" is already false before the service
                // or activity is asked to start.
                editor.commit();

                // "popupOn" decides the target: true plays in the floating WindowService, and
                // false opens the full-screen player.
                boolean popup = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("popupOn", false);
                if (popup) {
                    // A running popup service is stopped before a new start is requested for the
                    // newly chosen video.
                    getActivity().stopService(new Intent(getActivity(), WindowService.class));
                    getActivity().startService(new Intent(getActivity(), WindowService.class));

                } else {
                    startActivity(new Intent(getActivity(), Abc_FullScreenActivity.class));
                    App_Main_Activity.showAdmobInterstitial();
                }

                // startActivity and startService only queue the launch, so these writes, made
                // later in the same handler, are in place before the new screen or service runs
                // its setup.
                setDefaults("videoPath", videosArrayList.get(position).getSongPath(), getContext());
                setDefaults("name", videosArrayList.get(position).getSongName(), getContext());
                setDefaults("album", videosArrayList.get(position).getSongAlbum(), getContext());
                // The same value 2 is kept in the static field and stored under "value".
                Abc_MainActivity.videoPlaying = 2;
                setDefaultsInt("value", Abc_MainActivity.videoPlaying, getContext());
                setDefaultsInt("position", position, getContext());
                setDefaultsInt("mWhereFrom", 1, getContext());

            }

            @Override
            public void onMorePlayClick(int position) {
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("comFrompop", false);
                editor.commit();

                boolean popup = PreferenceManager.getDefaultSharedPreferences(getContext()).getBoolean("popupOn", false);
                if (popup) {
                    getActivity().stopService(new Intent(getActivity(), WindowService.class));
                    getActivity().startService(new Intent(getActivity(), WindowService.class));

                } else {
                    startActivity(new Intent(getActivity(), Abc_FullScreenActivity.class));
                }

                setDefaults("videoPath", videosArrayList.get(position).getSongPath(), getContext());
                setDefaults("name", videosArrayList.get(position).getSongName(), getContext());
                setDefaults("album", videosArrayList.get(position).getSongAlbum(), getContext());
                Abc_MainActivity.videoPlaying = 2;
                setDefaultsInt("value", Abc_MainActivity.videoPlaying, getContext());
                setDefaultsInt("position", position, getContext());
                setDefaultsInt("mWhereFrom", 1, getContext());

            }

            @Override
            public void onMoreShareClick(final int position) {
                // Scanning first yields a content Uri for the file in the callback, and the share
                // intent sends that Uri rather than the raw path.
                MediaScannerConnection.scanFile(getActivity(), new String[]{videosArrayList.get(position).getSongPath()},
                        null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("video/*");

                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                                shareIntent.putExtra(Intent.EXTRA_TITLE, "");
                                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);

                                // Opens the chooser's target as its own document task.
                                shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

                                // The scan can finish after the user has left the screen.
                                if (getActivity() != null) {
                                    getActivity().startActivity(Intent.createChooser(shareIntent, "f"));
                                }
                            }
                        });
            }

            @Override
            public void onMoreRenameClick(final int position) {

                String musicPath = videosArrayList.get(position).getSongPath();
                // The extension is what follows the path's last dot. For example,
                // "/sdcard/Movies/clip.webm" gives "webm".
                final String extension = musicPath.substring(musicPath.lastIndexOf('.') + 1);
                final String fileName = new File(musicPath).getName();
                // The folder is the path with the file name cut off the end. For example,
                // "/sdcard/Movies/clip.mp4" leaves "/sdcard/Movies/".
                final String mpath = musicPath.substring(0, musicPath.length() - fileName.length());

                final Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
                dialog.setContentView(R.layout.abc_dialog_rename);
                // The same size call is used by all three dialogs.
                Abc_Help.setSize(dialog.findViewById(R.id.layout), 939, 562, false);

                Button ok = dialog.findViewById(R.id.ok);
                Button cancel = dialog.findViewById(R.id.cancle);
                final EditText input = dialog.findViewById(R.id.input);
                // The field starts with the media TITLE, not the file name; the old extension is
                // always kept on the new name.
                input.setText(videosArrayList.get(position).getSongName());
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (input.getText() == null || input.getText().toString().isEmpty()) {
                            input.setError("You can not set Empty name..!");
                        } else {

                            File from = new File(mpath, fileName);
                            // For example, typing "holiday" for "/sdcard/Movies/clip.mp4" gives
                            // "/sdcard/Movies/holiday.mp4".
                            File to = new File(mpath, input.getText().toString() + "." + extension);
                            // A name that another file holds (other than by case) would replace
                            // that file, so it is refused, as is a rename that fails.
                            if ((to.exists() && !to.getName().equalsIgnoreCase(from.getName())) || !from.renameTo(to)) {
                                input.setError("You can not rename to this name..!");
                                return;
                            }

                            // Both paths are scanned so the media store can update for the old
                            // path and pick up the new one.
                            MediaScannerConnection.scanFile(getActivity(), new String[]{from.getAbsolutePath()}, null, null);
                            MediaScannerConnection.scanFile(getActivity(), new String[]{to.getAbsolutePath()}, null, null);
                            // The row is updated in place, so its title and path match the file
                            // without another query.
                            videosArrayList.get(position).setSongName(input.getText().toString());
                            videosArrayList.get(position).setSongPath(to.getAbsolutePath());
                            // Rebinds every row, including the renamed one.
                            mAdapter.notifyDataSetChanged();
                            dialog.dismiss();
                        }

                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onMoreDeleteClick(final int position) {
                final Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
                dialog.setContentView(R.layout.abc_dialog_delete);
                Abc_Help.setSize(dialog.findViewById(R.id.layout), 939, 562, false);

                Button cancel = dialog.findViewById(R.id.cancle);
                View ok = dialog.findViewById(R.id.ok);
                ok.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The path is read when OK is tapped, using the position captured when the
                        // dialog opened.
                        File file = new File(videosArrayList.get(position).getSongPath());
                        if (file.exists()) {
                            file.delete();
                        }
                        // The scan runs whether or not the delete worked, so the store is told
                        // about the path either way.
                        MediaScannerConnection.scanFile(getActivity(), new String[]{videosArrayList.get(position).getSongPath()}, new String[]{"*/*"}, null);
                        // The row goes only once the file is gone.
                        if (videosArrayList != null && !file.exists()) {
                            // The position was captured when the dialog opened. Every row is
                            // rebound, so the rows below take their new positions.
                            videosArrayList.remove(position);
                            mAdapter.notifyDataSetChanged();
                        }
                        dialog.dismiss();
                    }
                });
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }

            @Override
            public void onMoreDetailsClick(int position) {
                final Dialog dialog = new Dialog(getActivity(), R.style.MaterialDialogSheet);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // The title is turned off before the content view is set.
                dialog.setContentView(R.layout.abc_dialog_details);
                Abc_Help.setSize(dialog.findViewById(R.id.layout), 939, 562, false);

                TextView name = dialog.findViewById(R.id.detail_name);
                TextView location = dialog.findViewById(R.id.detail_location);
                TextView format = dialog.findViewById(R.id.detail_formate);
                TextView duration = dialog.findViewById(R.id.detail_duration);
                TextView modified = dialog.findViewById(R.id.detail_modify);

                String musicPath = videosArrayList.get(position).getSongPath();
                String extension = musicPath.substring(musicPath.lastIndexOf('.') + 1);
                String fileName = new File(musicPath).getName();
                // The location shown is the folder with its trailing separator, worked out as in
                // the rename handler.
                String mpath = musicPath.substring(0, musicPath.length() - fileName.length());
                String dura = videosArrayList.get(position).getDuration();
                // DURATION is in milliseconds, stored as a string. A missing or unreadable one
                // leaves the duration empty.
                long milliSeconds = -1;
                try {
                    // If dura is null, parseLong throws NumberFormatException, so a missing
                    // duration also leaves -1.
                    milliSeconds = Long.parseLong(dura);
                } catch (NumberFormatException e) {
                }
                // File.lastModified returns 0 for a missing file, which shows the epoch start
                // date.
                Date date = new Date(new File(musicPath).lastModified());

                String textDuration = "";
                // One hour or longer shows hours, e.g. 3723000 ms gives 01:02:03; minutes and
                // seconds are taken modulo 60.
                if (milliSeconds >= 3600000) {
                    try {
                        textDuration = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                                TimeUnit.MILLISECONDS.toHours(milliSeconds),
                                TimeUnit.MILLISECONDS.toMinutes(milliSeconds) % TimeUnit.HOURS.toMinutes(1),
                                TimeUnit.MILLISECONDS.toSeconds(milliSeconds) % TimeUnit.MINUTES.toSeconds(1));
                    } catch (NumberFormatException e) {
                        System.out.println(milliSeconds);
                        return;
                    }


                } else if (milliSeconds >= 0) {
                    // Under an hour shows minutes and seconds only, e.g. 125000 ms gives 02:05; a
                    // negative value leaves the text empty.
                    textDuration = String.format(Locale.getDefault(), "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(milliSeconds) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(milliSeconds) % TimeUnit.MINUTES.toSeconds(1));
                }
                name.setText(videosArrayList.get(position).getSongName());
                duration.setText(textDuration);
                location.setText(mpath);
                format.setText(extension);
                // Uses Date.toString's default format.
                modified.setText(date + "");
                dialog.show();
                // The window size is set after show so that it applies to the shown dialog,
                // spanning the screen width with height fitting its content.
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
        });

    }


    /**
     * apply updates the in-memory preferences at once and writes to disk in the background; each
     * call opens and applies its own editor.
     */
    public static void setDefaults(String key, String value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.apply();
    }

    /**
     * The int version of setDefaults, with the same apply behaviour.
     */
    public static void setDefaultsInt(String key, int value, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    /**
     * Clears the list first, so calling it again does not duplicate rows.
     */
    private void getMusic() {
        videosArrayList.clear();

        Uri songUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        // Rows come sorted by file display name ascending, while the list shows TITLE; the two
        // orders can differ.
        String sortOrder = MediaStore.Video.Media.DISPLAY_NAME + " ASC";
        String[] columns = new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA};
        Cursor songCursor = getContext().getContentResolver().query(songUri, columns, null, null, sortOrder);
        int songPath = songCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        // The thumbnail field gets the same DATA path as the video itself.
        int simpleThumb = songCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int songName = songCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        int songAlbumName = songCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int songDuration = songCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        // DATE_TAKEN is read as a string and stored as the date-modified field.
        int songDateModify = songCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
        // An empty result skips the loop and leaves the list empty; the cursor is still closed.
        if (songCursor.moveToFirst())
            do {
                Abc_ModelVideo forGettingVideoData = new Abc_ModelVideo();
                forGettingVideoData.setBoolean_selected(false);
                forGettingVideoData.setSongPath(songCursor.getString(songPath));
                forGettingVideoData.setSongThumb(songCursor.getString(simpleThumb));
                forGettingVideoData.setSongName(songCursor.getString(songName));
                forGettingVideoData.setSongAlbum(songCursor.getString(songAlbumName));
                forGettingVideoData.setDuration(songCursor.getString(songDuration));
                forGettingVideoData.setDateModify(songCursor.getString(songDateModify));
                videosArrayList.add(forGettingVideoData);
            }
            while (songCursor.moveToNext());
        // The cursor is closed only after all rows have been copied into model objects.
        songCursor.close();
    }

}
