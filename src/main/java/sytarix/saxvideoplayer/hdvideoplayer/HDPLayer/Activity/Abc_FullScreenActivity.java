/*
 * Full-screen video player that loads a list of device videos from the media store and plays the
 * entry at a saved position in a VideoView. The list holds either every video or one folder's
 * videos, as chosen by stored preferences. Touches on the frame and the video go to a gesture
 * detector and a pinch detector: swipes change volume, brightness or position, pinches zoom, and
 * single taps show or hide the control bars. Buttons step through the list with wrap-around,
 * repeat, rotate, mute, change speed, fit or stretch the picture, save a PNG frame, open a
 * playlist panel or hand playback to a popup service. The view, path, position, list and the
 * instance itself sit in static fields, so they outlive this object and can be reached from
 * outside it. Each track change repeats one sequence: set the path, play, re-arm the seek bar,
 * restart the progress ticker and reset the zoom.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.PlaybackParams;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.MotionEventCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Adapters.Abc_PlaylistAdapter;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.ModelClasses.Abc_ModelVideo;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.PopupWindow.WindowService;
import sytarix.saxvideoplayer.hdvideoplayer.R;

/**
 * Acts as its own touch listener and gesture listener. onTouch forwards every event to both
 * detectors, and the GestureDetector calls back into onScroll and onSingleTapUp below.
 */
public class Abc_FullScreenActivity extends AppCompatActivity implements View.OnTouchListener, GestureDetector.OnGestureListener {

    /**
     * Set true at each track start and false on pause. It is static, so it outlives this instance.
     */
    public static Boolean videoIsPlaying = true;
    /**
     * Static handle to the playing view; getVideoFrame, itself static, reads the current position
     * from it.
     */
    public static VideoView mVideoView;
    /**
     * Path of the current entry, taken from arrayListVideos at mPosition whenever the index
     * changes.
     */
    public static String mVideoPath;
    /**
     * Current playback position in milliseconds, refreshed on every tick of playCycler.
     */
    public static int mDuration;
    /**
     * Index into arrayListVideos. It is also written to the "position" preference each time a
     * track is picked, so a later start resumes at it.
     */
    public static int mPosition;
    /**
     * Set at the end of onCreate; storeImage shows its success toast through it.
     */
    public static Abc_FullScreenActivity instance;
    /**
     * Replaced by an empty list in each onCreate and then filled by startingVideo, so entries from
     * earlier instances do not pile up. The playlist adapter is built on this same list object.
     */
    public static ArrayList<Abc_ModelVideo> arrayListVideos;
    /**
     * Stream volume that unmuting restores. It is taken at creation and updated by every change of
     * the volume slider.
     */
    public static int lastVolume;
    /**
     * Only meaningful while the screen is locked: it tracks whether the lock icon is showing, and
     * single taps toggle it.
     */
    boolean ScreenIsLockedAndLockIsVisible = true;
    /**
     * Fit/stretch toggle shared by fitToScreen and fitStretchClick. False means the next call fits
     * with the aspect kept, true means it stretches; each call flips it.
     */
    boolean changedNow = false;
    /**
     * Tells onSingleTapUp whether the next tap hides or shows the controls; hideViews and
     * showViews keep it in step.
     */
    boolean controlsAreVisible = true;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    /**
     * Display size read once in onCreate and used only to size the playlist panel; nothing
     * refreshes it after a rotation.
     */
    int windowHeight, windowWidth;
    boolean isVolumeMute = false;
    /**
     * Axis locks for one drag. The first horizontal seek sets isXPressed and blocks volume and
     * brightness, a vertical action sets isYPressed and blocks seeking, and a pinch sets
     * isZoomChanging and blocks both. onTouch clears all three on ACTION_UP.
     */
    boolean isXPressed = false;
    boolean isYPressed = false;
    boolean isZoomChanging = false;
    /**
     * Current pinch zoom, applied to both axes of the video view. ScaleListener keeps it between
     * 0.1 and 10, and changeZoomToNormal puts it back to 1.
     */
    public float mScaleFactor = 1.0f;
    /**
     * When true, completion replays the same path instead of advancing through the list.
     */
    boolean repeatThisSong = false;
    boolean resumedActivity = false;
    /**
     * Follows the last orientation this code requested, not the device's actual one. It decides
     * the playlist panel's shape and what a rotate does next.
     */
    boolean screenIsLandscape = true;
    /**
     * False while the screen is locked. In that state onScroll ignores all swipes and taps only
     * toggle the lock icon.
     */
    boolean screenIsNotLocked = true;
    ImageView iv_screenshot;
    ImageView iv_speed;
    ImageView iv_popup;
    ImageView iv_playlist;
    ImageView mNext;
    ImageView fsFitScreen;
    ImageView mRotate;
    ImageView mRepeat;
    ImageView mPrevious;
    ImageView mMute;
    ImageView mFsGoBack;
    ImageView mBrightText;
    ImageView mLockScreen;
    ImageView mVolumeText;
    ImageView morebtn;
    LinearLayout.LayoutParams playlistParams;
    /**
     * System brightness read at start, used to seed the brightness slider and indicator.
     */
    int Brightness;
    /**
     * Most recent tick posted by playCycler.
     */
    Runnable mRunnable;
    public TextView mSongName;
    TextView mFirstText;
    TextView mSecondText;
    TextView mCurrentBri;
    TextView mCurrentVol;
    TextView txt_playlist_size;
    SeekBar mSeekBar;
    SeekBar mBrightSeekBar;
    SeekBar mVolumeSeek;
    FrameLayout mFrame;
    /**
     * Created on the main thread in onCreate, so the ticks it runs may update views.
     */
    Handler mHandler;
    LinearLayout mTopBar;
    LinearLayout l_playlist;
    ConstraintLayout mControls;
    AudioManager mAudioManager;
    ProgressBar mProgressbar;
    ProgressBar mProgressbar2;
    /**
     * Source of the list, read from preferences: 1 loads every video, 2 loads the folder named by
     * mBucketName, and any other value loads nothing.
     */
    public int mWhereFrom;
    public String mSongN;
    public String mBucketName;
    public ImageView mPausePlay;
    RecyclerView rv_playlist;
    Abc_PlaylistAdapter abcPlaylistAdapter;
    private ScaleGestureDetector mScaleGestureDetector;
    GestureDetector mGestureDetector;
    public RecyclerView.LayoutManager mLayoutManager;

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for the whole activity.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.abc_activity_full_screen);


        // Stores the current screen size in pixels in static fields of Abc_Help.
        Abc_Help.width = getResources().getDisplayMetrics().widthPixels;
        Abc_Help.height = getResources().getDisplayMetrics().heightPixels;

        // Fresh list for this instance. It must exist before startingVideo fills it and before the
        // adapter below wraps it.
        arrayListVideos = new ArrayList<>();

        mHandler = new Handler();
        mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // Remembers the volume on entry, so the first unmute has a level to restore.
        if (mAudioManager != null)
            lastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

        mVideoView = findViewById(R.id.videoView);
        mPausePlay = findViewById(R.id.fsPause);
        mNext = findViewById(R.id.fsNext);
        mPrevious = findViewById(R.id.fsPrev);
        mSeekBar = findViewById(R.id.fsSeekbar);
        mSongName = findViewById(R.id.fsSongName);
        mFirstText = findViewById(R.id.fsFirstText);
        mSecondText = findViewById(R.id.fsSecondText);
        mFrame = findViewById(R.id.frameLayout);
        mControls = findViewById(R.id.fsControls);
        mTopBar = findViewById(R.id.fsTopBar);
        mLockScreen = findViewById(R.id.lockScr);
        mRotate = findViewById(R.id.rotateScr);
        mRepeat = findViewById(R.id.repeatSong);
        mCurrentBri = findViewById(R.id.fsBrigh);
        mBrightSeekBar = findViewById(R.id.brightnesSeelBar);
        iv_screenshot = findViewById(R.id.iv_screenshot);
        iv_speed = findViewById(R.id.iv_speed);
        iv_popup = findViewById(R.id.iv_popup);
        iv_playlist = findViewById(R.id.iv_playlist);
        rv_playlist = findViewById(R.id.rv_playlist);
        txt_playlist_size = findViewById(R.id.txt_playlist_size);
        l_playlist = findViewById(R.id.l_playlist);
        mVolumeSeek = findViewById(R.id.volumeSeelBar);
        mCurrentVol = findViewById(R.id.fsVolum);
        mProgressbar = findViewById(R.id.progressBar);
        mProgressbar2 = findViewById(R.id.progressBar2);
        mBrightText = findViewById(R.id.brightnessText);
        mVolumeText = findViewById(R.id.volumeText);
        mFsGoBack = findViewById(R.id.fsGoBack);
        fsFitScreen = findViewById(R.id.fitToScreen);
        mMute = findViewById(R.id.fsMute);

        // Both the frame and the video send touches to onTouch, so gestures work whether the
        // finger lands on the picture or on the frame around it.
        mFrame.setOnTouchListener(this);
        mVideoView.setOnTouchListener(this);

        // Keeps the display awake while this window is shown, whether playback is paused or not.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mGestureDetector = new GestureDetector(this, this);
        mScaleGestureDetector = new ScaleGestureDetector(this, new ScaleListener());

        // The brightness indicator stays hidden until a swipe on the left half shows it; ACTION_UP
        // hides it again.
        mProgressbar.setVisibility(GONE);

        morebtn = findViewById(R.id.more);
        morebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a sheet-styled dialog with extra actions; each action closes the dialog
                // after it runs.
                final Dialog dialog = new Dialog(Abc_FullScreenActivity.this, R.style.MaterialDialogSheet);
                dialog.setContentView(R.layout.abc_dialog_more);
                Abc_Help.setSize(dialog.findViewById(R.id.layout), 359, 221, false);
                LinearLayout rotatescreen = dialog.findViewById(R.id.rotatescreen);

                dialog.findViewById(R.id.muteaudio).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same toggle as the mute button. Volume 0 mutes, and unmuting restores
                        // lastVolume. Flags 0 means no system volume panel is shown.
                        if (isVolumeMute) {
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
                            isVolumeMute = false;
                            mMute.setImageResource(R.drawable.volume);
                        } else {
                            mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                            isVolumeMute = true;
                            mMute.setImageResource(R.drawable.mute);
                        }
                        dialog.dismiss();
                    }
                });

                // Same toggle as the rotate button. Going back to landscape also calls
                // fitToScreen, which flips the fit/stretch state as a side effect.
                rotatescreen.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (screenIsLandscape) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            screenIsLandscape = false;
                        } else {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            fitToScreen();
                            screenIsLandscape = true;
                        }
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        });
        // Order matters here: startingVideo loads the list and starts the saved entry, then the
        // control, seek bar, ticker, brightness and volume wiring follow. The playlist size label
        // further down reads the count only after this load.
        startingVideo();
        settingControls();
        setSeekbar();
        playCycler();
        setBrightness();
        volumeSeekBar();
        instance = Abc_FullScreenActivity.this;

        mSongName.setText("");
        iv_screenshot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Grabs the frame at the video view's current position; an empty path shows an
                // error instead.
                if (!mVideoPath.isEmpty())
                    storeImage(getVideoFrame(mVideoPath));
                else
                    Toast.makeText(Abc_FullScreenActivity.this, "There is an error", Toast.LENGTH_SHORT).show();
            }
        });
        iv_popup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android 6.0 the overlay permission has to be granted on the settings page
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!Settings.canDrawOverlays(Abc_FullScreenActivity.this)) {
                        // if not construct intent to request permission
                        String packageName = getPackageName();
                        // Opens the system page for this package's overlay permission. The result
                        // comes back under request code 1234, and nothing is started on this tap.
                        Intent intent = new Intent(
                                Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + packageName)
                        );
                        // request permission via start activity for result
                        startActivityForResult(intent, 1234);

                    }else{
                        //continue with the logic on starting service
                        if (Settings.canDrawOverlays(Abc_FullScreenActivity.this)) {
                            // With the permission held and a path set, starts the popup service
                            // with an intent that carries no extras, then closes this screen.
                            // Disabling the button stops a second tap from starting the service
                            // again while finish runs.
                            if (mVideoPath != null) {
                                startService(new Intent(getApplication(), WindowService.class));

                                iv_popup.setEnabled(false);
                                finish();

                            }
                        }
                    }
                } else {
                    // Below Android 6.0 there is no runtime overlay permission to check, so the
                    // service starts straight away.
                    if (mVideoPath != null) {
                        startService(new Intent(getApplication(), WindowService.class));
                        iv_popup.setEnabled(false);
                        finish();
                    }
                }
            }
        });

        // The adapter wraps the list object loaded above, and its size label is read only once,
        // here.
        abcPlaylistAdapter = new Abc_PlaylistAdapter(this, arrayListVideos);
        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        rv_playlist.setLayoutManager(mLayoutManager);
        rv_playlist.setHasFixedSize(true);
        rv_playlist.setAdapter(abcPlaylistAdapter);
        txt_playlist_size.setText("Playlist" + "(" + arrayListVideos.size() + ")");
        // The display metrics at this moment fix windowWidth and windowHeight for all later panel
        // sizing.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        windowWidth = displayMetrics.widthPixels;
        windowHeight = displayMetrics.heightPixels;
        // Picking a row runs the same start sequence as the next button, then hides the controls,
        // the lock icon and the panel so the chosen video shows uncovered.
        abcPlaylistAdapter.setOnItemClickListener(new Abc_PlaylistAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                mPosition = position;
                // Written at once, so a later start resumes at this row.
                Abc_FullScreenActivity.setDefaultsInt("position", mPosition, getApplicationContext());

                mVideoPath = arrayListVideos.get(mPosition).getSongPath();
                playVideo();
                setSeekbar();
                playCycler();
                changeZoomToNormal();
                mPausePlay.setImageResource(R.drawable.pause);
                videoIsPlaying = true;
                mSongName.setText(arrayListVideos.get(mPosition).getSongName());
                mLockScreen.setVisibility(GONE);
                ScreenIsLockedAndLockIsVisible = false;

                controlsAreVisible = false;
                hideViews();
            }

            @Override
            public void onRemoveItemClick(int position) {
                arrayListVideos.remove(position);
                // The items after a removed one move up, the playing one among them.
                if (position < mPosition) {
                    mPosition--;
                }
                Log.d("dd", "onRemoveItemClick: " + position);

            }
        });
        // The panel's shape depends on the orientation the start code last requested. In landscape
        // the stored width and height swap roles: with metrics of 1080 by 2340 read in portrait,
        // the panel gets width 2340 / 2 = 1170 and height 1080, while portrait gives 1080 by 1170.
        if (screenIsLandscape) {
            playlistParams = new LinearLayout.LayoutParams(windowHeight / 2, windowWidth);
            l_playlist.setGravity(Gravity.RIGHT);
        } else {
            playlistParams = new LinearLayout.LayoutParams(windowWidth, windowHeight / 2);
            l_playlist.setGravity(Gravity.TOP);
        }
        l_playlist.setLayoutParams(playlistParams);

        // Opening the panel first hides every control, which also slides l_playlist down and sets
        // it GONE. It is then resized for the current orientation, made visible and slid back to
        // zero offset.
        iv_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLockScreen.setVisibility(GONE);
                ScreenIsLockedAndLockIsVisible = false;
                controlsAreVisible = false;
                hideViews();
                if (screenIsLandscape) {
                    playlistParams = new LinearLayout.LayoutParams(windowHeight / 2, windowWidth);
                    l_playlist.setGravity(Gravity.END);
                } else {
                    playlistParams = new LinearLayout.LayoutParams(windowWidth, windowHeight / 2);
                    l_playlist.setGravity(Gravity.TOP);
                }

                l_playlist.setLayoutParams(playlistParams);
                l_playlist.setVisibility(VISIBLE);
                l_playlist.animate().translationY(0).setDuration(300);
            }
        });

        // An empty click listener makes the panel clickable, so taps on its empty space are
        // consumed by the panel instead of passing to views behind it.
        l_playlist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });




    }


    /**
     * Decodes one frame of the file at the video view's current time, converted from the
     * milliseconds the view reports to the microseconds getFrameAtTime expects: a position of
     * 12,345 ms asks for 12,345,000 µs. Returns null when the source cannot be opened or the frame
     * cannot be decoded. It depends on mVideoView being set.
     */
    public static Bitmap getVideoFrame(String stringVideoPath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            retriever.setDataSource(stringVideoPath);
            // The log call decodes a separate frame at the default time, on top of the one
            // returned.
            Log.d("df", "getVideoFrame: " + retriever.getFrameAtTime());
            bitmap = retriever.getFrameAtTime((mVideoView.getCurrentPosition() * 1000L));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } catch (RuntimeException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | IOException ex) {

            }
        }
        return bitmap;
    }

    /**
     * Writes the frame as PNG. PNG is lossless, so the quality argument of 90 has no effect. A
     * frame that could not be decoded, or a file that could not be made or written, stores
     * nothing and shows an error.
     */
    public void storeImage(Bitmap image) {
        final File pictureFile = getOutputMediaFile();
        if (image == null || pictureFile == null) {
            Toast.makeText(this, "There is an error", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // Creates the file, or truncates an existing one, and compress writes all of the PNG
            // bytes before close.
            FileOutputStream fos = new FileOutputStream(pictureFile);
            image.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();
            Toast.makeText(instance, "Image stored at " + getOutputMediaFile(), Toast.LENGTH_SHORT).show();

        } catch (IOException e) {
            Toast.makeText(this, "There is an error", Toast.LENGTH_SHORT).show();
            return;
        }
        // Registers the file with the media scanner so galleries list it.
        MediaScannerConnection.scanFile(this, new String[]{pictureFile.getPath()}, new String[]{"image/*"}, null);
    }



    /**
     * Builds a path in a Screenshots subfolder of the public Pictures folder, creating the folder
     * on first use, and returns null only when the folder is missing and cannot be made. The name
     * is MI_ followed by day, month and year, an underscore, then hours, minutes and seconds. At
     * one-second resolution, two captures in the same second get the same name and the later one
     * overwrites the first.
     */
    private File getOutputMediaFile() {
        File mediaStorageDir = new File("" + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Screenshots");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                return null;
            }
        }
        SimpleDateFormat dateFormat =
                new SimpleDateFormat("ddMMyyyy_HHmmss");
        Date date = new Date();
        return new File(mediaStorageDir.getPath() + File.separator + "MI_" + dateFormat.format(date) + ".png");
    }

    /**
     * Restores the source, folder, list position and popup hand-off state from preferences, loads
     * the list for that source and starts the saved entry. The stored position must be a valid
     * index into the freshly loaded list, because it is read with get.
     */
    private void startingVideo() {
        mWhereFrom = Abc_MainActivity.getDefaultsInt("mWhereFrom", getApplicationContext());
        mBucketName = Abc_MainActivity.getDefaults("album", getApplicationContext());
        mPosition = PreferenceManager.getDefaultSharedPreferences(this).getInt("position", 0);
        // When the popup flag is set, playback resumes at the saved popDuration in milliseconds
        // instead of at the start.
        boolean comingFromPop = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("comFrompop", false);
        int mCurrDuration = PreferenceManager.getDefaultSharedPreferences(this).getInt("popDuration", 0);

        if (mWhereFrom == 1) {
            getMusic();
            mVideoPath = arrayListVideos.get(mPosition).getSongPath();
            // Same steps as playVideo plus a seek before start; VideoView holds a seek issued
            // before preparation and applies it once the file is ready.
            if (comingFromPop) {
                checkForOrientation();
                mVideoView.setVideoPath(mVideoPath);
                mVideoView.seekTo(mCurrDuration);
                mVideoView.start();
            } else {
                playVideo();
            }
            // Each branch ends with the shared start sequence: arm the seek bar, start the ticker,
            // reset the zoom, show the pause icon and set the title.
            setSeekbar();
            playCycler();
            changeZoomToNormal();
            mPausePlay.setImageResource(R.drawable.pause);
            videoIsPlaying = true;
            mSongName.setText(arrayListVideos.get(mPosition).getSongName());
        } else if (mWhereFrom == 2) {
            getMusicInsideFragments(mBucketName);
            mVideoPath = arrayListVideos.get(mPosition).getSongPath();
            if (comingFromPop) {
                checkForOrientation();
                mVideoView.setVideoPath(mVideoPath);
                mVideoView.seekTo(mCurrDuration);
                mVideoView.start();
            } else {
                playVideo();
            }
            setSeekbar();
            playCycler();
            changeZoomToNormal();
            mPausePlay.setImageResource(R.drawable.pause);
            videoIsPlaying = true;
            mSongName.setText(arrayListVideos.get(mPosition).getSongName());
        }
    }

    /**
     * Wires the transport, lock, repeat, rotate, back, fit and mute buttons, plus the completion
     * and error listeners of the video view. Every track change in here follows the same path,
     * play, seek bar, ticker and zoom order used in startingVideo.
     */
    private void settingControls() {
        mPausePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both pause and play re-arm the seek bar and run the ticker once. After a pause
                // the ticker only refreshes the bar and posts nothing more, because isPlaying is
                // false.
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPausePlay.setImageResource(R.drawable.play);
                    setSeekbar();
                    playCycler();
                    videoIsPlaying = false;
                } else {
                    mVideoView.start();
                    mPausePlay.setImageResource(R.drawable.pause);
                    setSeekbar();
                    playCycler();
                    videoIsPlaying = true;
                }
            }
        });

        mNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Advances with wrap-around: with 5 videos, index 3 goes to 4 and index 4 goes
                // back to 0. Each new index is written to preferences before the path is read.
                if (mPosition < arrayListVideos.size() - 1) {
                    mPosition++;
                    setDefaultsInt("position", mPosition, getApplicationContext());
                    mVideoPath = arrayListVideos.get(mPosition).getSongPath();
                    playVideo();
                    setSeekbar();
                    playCycler();
                    changeZoomToNormal();
                    mPausePlay.setImageResource(R.drawable.pause);
                    videoIsPlaying = true;
                } else {
                    mPosition = 0;
                    setDefaultsInt("position", mPosition, getApplicationContext());
                    mVideoPath = arrayListVideos.get(mPosition).getSongPath();
                    playVideo();
                    setSeekbar();
                    playCycler();
                    changeZoomToNormal();
                    mPausePlay.setImageResource(R.drawable.pause);
                    videoIsPlaying = true;
                }
                mSongN = arrayListVideos.get(mPosition).getSongName();
                mSongName.setText(mSongN);
            }
        });

        mPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back with wrap-around. Index 0 goes to the last entry, and so does any
                // index at or past the end, such as one left over after rows were removed.
                if (mPosition < arrayListVideos.size() && mPosition > 0) {
                    mPosition--;
                    setDefaultsInt("position", mPosition, getApplicationContext());
                    mVideoPath = arrayListVideos.get(mPosition).getSongPath();
                    playVideo();
                    setSeekbar();
                    playCycler();
                    changeZoomToNormal();
                    mPausePlay.setImageResource(R.drawable.pause);
                    videoIsPlaying = true;
                } else {
                    mPosition = arrayListVideos.size() - 1;
                    setDefaultsInt("position", mPosition, getApplicationContext());
                    mVideoPath = arrayListVideos.get(mPosition).getSongPath();
                    playVideo();
                    setSeekbar();
                    playCycler();
                    changeZoomToNormal();
                    mPausePlay.setImageResource(R.drawable.pause);
                    videoIsPlaying = true;
                }
                mSongN = arrayListVideos.get(mPosition).getSongName();
                mSongName.setText(mSongN);
            }
        });


        // Locking hides every control but leaves the lock icon, which is the only way back;
        // unlocking shows the controls again.
        mLockScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenIsNotLocked) {
                    hideViews();
                    mLockScreen.setImageResource(R.drawable.ic_lock);
                    Toast.makeText(Abc_FullScreenActivity.this, "Screen Is Locked", Toast.LENGTH_SHORT).show();
                    screenIsNotLocked = false;
                } else {
                    showViews();
                    mLockScreen.setImageResource(R.drawable.ic_unlock);
                    Toast.makeText(Abc_FullScreenActivity.this, "Screen Is Unlocked", Toast.LENGTH_SHORT).show();
                    screenIsNotLocked = true;
                }
            }
        });

        // On completion the panel is closed, then either the same path replays or the list
        // advances exactly as the next button does, wrapping from the last entry to the first.
        // Repeat leaves the zoom, the pause icon and the title as they were.
        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                l_playlist.setVisibility(GONE);

                if (repeatThisSong) {
                    playVideo();
                    setSeekbar();
                    playCycler();
                } else {
                    if (mPosition < arrayListVideos.size() - 1) {
                        mPosition++;
                        setDefaultsInt("position", mPosition, getApplicationContext());
                        mVideoPath = arrayListVideos.get(mPosition).getSongPath();
                        playVideo();
                        setSeekbar();
                        playCycler();
                        changeZoomToNormal();
                        mPausePlay.setImageResource(R.drawable.pause);
                        videoIsPlaying = true;
                    } else {
                        mPosition = 0;
                        setDefaultsInt("position", mPosition, getApplicationContext());
                        mVideoPath = arrayListVideos.get(mPosition).getSongPath();
                        playVideo();
                        setSeekbar();
                        playCycler();
                        changeZoomToNormal();
                        mPausePlay.setImageResource(R.drawable.pause);
                        videoIsPlaying = true;
                    }
                    mSongN = arrayListVideos.get(mPosition).getSongName();
                    mSongName.setText(mSongN);
                }
            }
        });

        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener, which would otherwise advance to the next entry while the activity
        // closes.
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(Abc_FullScreenActivity.this, "Can't Play This File,Media File Is Corrupted", Toast.LENGTH_SHORT).show();
                finish();
                return true;
            }
        });

        // Only flips the flag that the completion listener reads; nothing restarts now.
        mRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!repeatThisSong) {
                    mRepeat.setImageResource(R.drawable.repeat_press);
                    Toast.makeText(Abc_FullScreenActivity.this, "Repeat This Song", Toast.LENGTH_SHORT).show();
                    repeatThisSong = true;
                } else {
                    mRepeat.setImageResource(R.drawable.repeat_unpress);
                    Toast.makeText(Abc_FullScreenActivity.this, "Repeat All Songs", Toast.LENGTH_SHORT).show();
                    repeatThisSong = false;
                }
            }
        });

        // Requests the other orientation and records it in screenIsLandscape. Only the change back
        // to landscape recomputes the video size, and that also flips the fit/stretch toggle.
        mRotate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (screenIsLandscape) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    screenIsLandscape = false;
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    fitToScreen();
                    screenIsLandscape = true;
                }
            }
        });

        mFsGoBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        fsFitScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fitStretchClick();
            }
        });

        // Shares isVolumeMute with the dialog's mute action, so either control undoes the other.
        // Muting does not move the volume slider.
        mMute.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (isVolumeMute) {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, lastVolume, 0);
                    isVolumeMute = false;
                    mMute.setImageResource(R.drawable.volume);
                } else {
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    isVolumeMute = true;
                    mMute.setImageResource(R.drawable.mute);
                }

            }
        });

    }


    /**
     * Stores one int in the default shared preferences, replacing any value already under the key.
     * commit writes synchronously, so a read made right after sees the new value.
     */
    public static void setDefaultsInt(String key, int pos, Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, pos);
        editor.commit();
    }
    /**
     * Installs the prepared listener, replacing any earlier one, and the seek bar listener. Once a
     * file is prepared, the seek bar's max becomes its duration in milliseconds, so progress
     * values are positions in the same unit that seekTo takes.
     */
    public void setSeekbar() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(final MediaPlayer mediaPlayer) {

                mediaPlayer.setScreenOnWhilePlaying(true);
                mSeekBar.setMax(mVideoView.getDuration());
                mVideoView.start();
                playCycler();
                Log.d("ffg", "dujekbar: " + mVideoView.getDuration());
                Log.d("cvideopath", "onPrepared: " + mVideoPath);

                // The speed button is wired only inside onPrepared, so it does nothing before the
                // first file is ready. It captures that preparation's MediaPlayer, and each later
                // preparation rewires it to the new player.
                iv_speed.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final Dialog speedDialog = new Dialog(Abc_FullScreenActivity.this, R.style.MaterialDialogSheet);
                        speedDialog.setContentView(R.layout.abc_dialog_speed);
                        speedDialog.setCancelable(true);
                        speedDialog.show();
                        final SeekBar seek_speed = speedDialog.findViewById(R.id.seek_speed);
                        View btn_speed_default = speedDialog.findViewById(R.id.btn_speed_default);
                        btn_speed_default.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reset moves the slider to 4, whose listener would set 1.2x while
                                // playing, and then applies 1.0x, so normal speed is what remains.
                                if (mVideoView.isPlaying()) {
                                    try {
                                        // PlaybackParams exists only from Android 6.0, so older
                                        // devices get no speed change. Errors from the player are
                                        // swallowed.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            seek_speed.setProgress(4);
                                            PlaybackParams myPlayBackParams = new PlaybackParams();
                                            myPlayBackParams.setSpeed(1.0f);
                                            mediaPlayer.setPlaybackParams(myPlayBackParams);
                                        }
                                    } catch (Exception ex) {


                                    }
                                }
                            }
                        });
                        // The initial value is set before the max and before the listener is
                        // attached, so opening the dialog changes no speed.
                        seek_speed.setProgress(4);
                        seek_speed.setMax(9);
                        seek_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                if (mVideoView.isPlaying()) {
                                    // Speed is progress times 0.3, so the usable steps 2 to 9 give
                                    // 0.6x up to 2.7x; for example, progress 5 gives 1.5x. Steps 0
                                    // and 1 are ignored, and nothing changes while paused.
                                    if (progress >= 2) {
                                        float speed = (float) (progress * 0.3);
                                        try {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                PlaybackParams myPlayBackParams = new PlaybackParams();
                                                myPlayBackParams.setSpeed(speed);
                                                mediaPlayer.setPlaybackParams(myPlayBackParams);
                                            }
                                        } catch (Exception ex) {


                                        }
                                    }
                                }

                            }


                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {

                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {

                            }
                        });

                    }
                });

            }
        });

        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek. The progress updates from playCycler arrive with fromUser
                // false and do not loop back into seekTo.
                if (fromUser) {
                    mVideoView.seekTo(progress);
                    Log.d("ffg", "dujekbar: " + progress);
                    playCycler();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Dragging pauses playback and shows the play icon. Lifting the finger resumes
                // playback whatever the state was before the drag.
                mVideoView.pause();
                mPausePlay.setImageResource(R.drawable.play);
                playCycler();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPausePlay.setImageResource(R.drawable.pause);
                mVideoView.start();
                playCycler();
            }
        });
    }

    /**
     * Nothing here pauses playback or saves state.
     */
    @Override
    public void onPause() {
        super.onPause();
    }



    /**
     * Seeds the brightness slider and indicator from the system brightness setting, or 0 if the
     * setting is absent. From then on it changes only this window's brightness, never the system
     * setting.
     */
    private void setBrightness() {
        Brightness = Settings.System.getInt(getApplicationContext()
                .getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS,
                0);

        mBrightSeekBar.setProgress(Brightness);

        mProgressbar.setProgress(Brightness);

        mBrightSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Window brightness takes a fraction from 0 to 1, so progress is divided by 100:
                // progress 50 gives 0.5f. Swipe gestures reach here too, because setProgress calls
                // this listener whatever the source.
                float mBright = progress / 100f;

                if (Brightness < 0) {
                    Brightness = 0;
                } else if (Brightness > 255) {
                    Brightness = 255;
                }
                WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
                layoutpars.screenBrightness = mBright;
                getWindow().setAttributes(layoutpars);
                // Keeps the swipe indicator in step with the slider.
                mProgressbar.setProgress(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * Maps the volume slider one to one onto music stream steps: max is the stream's maximum and
     * progress is its current level. Any exception during setup leaves the slider unwired.
     */
    private void volumeSeekBar() {
        try {
            mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
            mVolumeSeek.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            mVolumeSeek.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
            mProgressbar2.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

            mVolumeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is in volume steps, since max is the stream's maximum. Updating
                    // lastVolume here makes unmute return to the last slider level.
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                    // The setProgress calls made by volume swipes run this listener too, so swipes
                    // also refresh lastVolume and the indicator.
                    mProgressbar2.setMax(mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                    mProgressbar2.setProgress(progress);
                    lastVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            });
        } catch (Exception ex) {
        }
    }

    /**
     * Moves the seek bar to the current position and, while playing, posts a tick 1 ms later. The
     * tick calls playCycler again before it updates the labels, so each call made while playing
     * posts another tick, until a tick finds playback stopped.
     */
    public void playCycler() {
        mSeekBar.setProgress(mVideoView.getCurrentPosition());

        if (mVideoView.isPlaying()) {
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    playCycler();
                    mFirstText.setText(createTimeLabel(mVideoView.getCurrentPosition()));
                    // Remaining time is duration minus position: at 30,000 ms of a 90,000 ms video
                    // the labels read 0:30 and - 1:00.
                    String remainingTime = createTimeLabel(mVideoView.getDuration() - mVideoView.getCurrentPosition());
                    mDuration = mVideoView.getCurrentPosition();
                    mSecondText.setText("- " + remainingTime);
                }
            };

            mHandler.postDelayed(mRunnable, 1);
        }
    }

    /**
     * Formats milliseconds as minutes:seconds, with two-digit seconds and no hours: 125,000 ms
     * gives 2:05 and 3,725,000 ms gives 62:05. Integer division drops any fraction of a second.
     */
    public String createTimeLabel(int duration) {
        String timeLabel = "";
        int min = duration / 1000 / 60;
        int sec = duration / 1000 % 60;
        timeLabel += min + ":";

        if (sec < 10)
            timeLabel += "0";

        timeLabel += sec;

        return timeLabel;
    }

    /**
     * Appends every external video whose folder name matches mSelection, sorted by display name
     * ascending. The argument is bound as a LIKE pattern with no wildcards added, so it must match
     * the whole name. SQLite's LIKE ignores ASCII case, and any % or _ in the name acts as a
     * wildcard.
     */
    public void getMusicInsideFragments(String mSelection) {
        String[] projection = new String[]
                {

                        MediaStore.Video.VideoColumns.DATA,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.DATA
                };
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        String whereClause = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " like?";
        String orderBy = MediaStore.Video.Media.DISPLAY_NAME + " ASC";


        Cursor mCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
                whereClause, new String[]{mSelection}, orderBy);
        // The file path column serves as both the path and the thumbnail source.
        int mSongPath = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int mSongThumb = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int mSongName = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        int mSongAlbum = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME); //Folder Name
        int mSongDuration = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        // Rows are appended rather than replacing earlier entries; the fresh list made in onCreate
        // keeps this to one load per instance.
        while (mCursor.moveToNext()) {
            String songPath = mCursor.getString(mSongPath);
            Abc_ModelVideo abcModelVideo = new Abc_ModelVideo();
            abcModelVideo.setBoolean_selected(false);
            abcModelVideo.setSongPath(songPath);
            abcModelVideo.setSongName(mCursor.getString(mSongName));
            abcModelVideo.setSongAlbum(mCursor.getString(mSongAlbum));
            abcModelVideo.setSongThumb(mCursor.getString(mSongThumb));
            abcModelVideo.setDuration(mCursor.getString(mSongDuration));
            arrayListVideos.add(abcModelVideo);
        }
        mCursor.close();
    }

    /**
     * Loads the same way as getMusicInsideFragments but with no filter, so every external video is
     * listed, sorted by display name.
     */
    private void getMusic() {


        String[] projection = new String[]
                {
                        MediaStore.Video.VideoColumns.DATA,
                        MediaStore.Video.Media.TITLE,
                        MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                        MediaStore.Video.Media.DURATION,
                        MediaStore.Video.Media.DATA
                };
        ContentResolver contentResolver = getApplicationContext().getContentResolver();
        String orderBy = MediaStore.Video.Media.DISPLAY_NAME + " ASC";
        Cursor mCursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, orderBy);

        int mSongPath = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int mSongThumb = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        int mSongName = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE);
        int mSongAlbum = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME); //Folder Name
        int mSongDuration = mCursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);
        while (mCursor.moveToNext()) {
            Abc_ModelVideo abcModelVideo = new Abc_ModelVideo();
            abcModelVideo.setBoolean_selected(false);
            abcModelVideo.setSongPath(mCursor.getString(mSongPath));
            abcModelVideo.setSongThumb(mCursor.getString(mSongThumb));
            abcModelVideo.setSongName(mCursor.getString(mSongName));
            abcModelVideo.setSongAlbum(mCursor.getString(mSongAlbum));
            abcModelVideo.setDuration(mCursor.getString(mSongDuration));
            arrayListVideos.add(abcModelVideo);
        }
        mCursor.close();
    }

    /**
     * Feeds each event to both detectors, which call onScroll, onSingleTapUp and ScaleListener.
     * Returning true keeps the rest of the gesture coming to this listener. On ACTION_UP all axis
     * locks clear and every volume and brightness indicator hides, so the next drag picks its
     * action afresh.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        mGestureDetector.onTouchEvent(event);
        mScaleGestureDetector.onTouchEvent(event);
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case (MotionEvent.ACTION_DOWN) :
                break;

            case (MotionEvent.ACTION_UP):
                isXPressed = false;
                isYPressed = false;
                isZoomChanging = false;

                mProgressbar.setVisibility(GONE);
                mProgressbar2.setVisibility(GONE);
                mCurrentVol.setVisibility(GONE);
                mCurrentBri.setVisibility(GONE);
                mBrightText.setVisibility(GONE);
                mVolumeText.setVisibility(GONE);
                break;

            case (MotionEvent.ACTION_MOVE):
                break;

        }
        return true;
    }

    /**
     * Its return value does not decide dispatch here, since onTouch ignores the detector's result
     * and always returns true itself.
     */
    @Override
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * Handles three states. Visible controls hide along with the lock icon; hidden controls on an
     * unlocked screen show again with the icon; on a locked screen only the lock icon toggles, so
     * the unlock button can be reached without showing the rest.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent event) {

        if (controlsAreVisible) {
            hideViews();
            mLockScreen.setVisibility(GONE);
        } else if (screenIsNotLocked) {
            showViews();
            mLockScreen.setVisibility(VISIBLE);
        } else {
            if (ScreenIsLockedAndLockIsVisible) {
                mLockScreen.setVisibility(GONE);
                ScreenIsLockedAndLockIsVisible = false;
            } else {
                mLockScreen.setVisibility(VISIBLE);
                ScreenIsLockedAndLockIsVisible = true;
            }
        }
        return true;
    }

    /**
     * Picks one action per scroll event from the start point and the latest movement. distanceY is
     * the previous Y minus the current Y, so a positive value means the finger moved up. Vertical
     * steps over 16 px control volume on the right half and brightness on the left half,
     * horizontal steps over 2 px seek, and nothing happens while the screen is locked.
     */
    @Override
    public boolean onScroll(final MotionEvent downEvent1, MotionEvent currentEvent, float distanceX, float distanceY) {
        int width = mFrame.getWidth();
        if (screenIsNotLocked) {
            // This test sends only an upward step that began on the right half to the outer else
            // branch; every other case is sorted by the inner branches.
            if ((distanceY <= 16) || downEvent1.getX() <= width / 2) {
                // A downward step on the right half lowers the volume by one step and shows the
                // new level on the slider and indicator.
                if ((-distanceY) > 16 && downEvent1.getX() > width / 2) {
                    if (!isXPressed && !isZoomChanging) {
                        isYPressed = true;
                        hideViews();
                        mLockScreen.setVisibility(GONE);
                        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) - 1, 0);
                        mVolumeSeek.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                        mCurrentVol.setText("" + mVolumeSeek.getProgress());

                        mCurrentVol.setVisibility(VISIBLE);
                        mProgressbar2.setVisibility(VISIBLE);
                        mVolumeText.setVisibility(VISIBLE);

                    }
                    return true;
                } else if (distanceY > 16 && downEvent1.getX() < width / 2) {
                    if (!isXPressed && !isZoomChanging) {
                        isYPressed = true;
                        hideViews();
                        mLockScreen.setVisibility(GONE);
                        mProgressbar.setVisibility(VISIBLE);
                        mBrightSeekBar.setProgress(mBrightSeekBar.getProgress() + 2);
                        mCurrentBri.setText("" + mBrightSeekBar.getProgress() / 6);
                        mCurrentBri.setVisibility(VISIBLE);
                        mBrightText.setVisibility(VISIBLE);

                    }
                    return true;
                } else if ((-distanceY) > 16 && downEvent1.getX() < width / 2) {
                    if (!isXPressed && !isZoomChanging) {
                        isYPressed = true;
                        hideViews();
                        mLockScreen.setVisibility(GONE);
                        mProgressbar.setVisibility(VISIBLE);
                        mBrightSeekBar.setProgress(mBrightSeekBar.getProgress() - 2);
                        mCurrentBri.setText("" + mBrightSeekBar.getProgress() / 6);
                        mCurrentBri.setVisibility(VISIBLE);
                        mBrightText.setVisibility(VISIBLE);

                    }
                    return true;
                } else if (distanceX > 2 && !isYPressed && !isZoomChanging) {
                    isXPressed = true;
                    if (mVideoView.getDuration() < 30000) {
                        mVideoView.seekTo(mVideoView.getCurrentPosition() - 10);
                    } else if (mVideoView.getDuration() < 60000) {
                        mVideoView.seekTo(mVideoView.getCurrentPosition() - 40);
                    } else if (mVideoView.getDuration() < 120000) {
                        mVideoView.seekTo(mVideoView.getCurrentPosition() - 250);
                    } else if (mVideoView.getDuration() < 180000) {
                        mVideoView.seekTo(mVideoView.getCurrentPosition() - 600);
                    } else {
                        mVideoView.seekTo(mVideoView.getCurrentPosition() - 600);
                    }

                    showViews();
                    mLockScreen.setVisibility(VISIBLE);

                    return true;
                } else if ((-distanceX) > 2 && !isYPressed && !isZoomChanging) {
                    isXPressed = true;
                    if (mVideoView.getDuration() < 30000) {
                        mVideoView.seekTo(mVideoView.getCurrentPosition() + 10);
                    } else if (mVideoView.getDuration() < 60000) {
                        mVideoView.seekTo(mVideoView.getCurrentPosition() + 40);
                    } else if (mVideoView.getDuration() < 120000) {
                        mVideoView.seekTo(mVideoView.getCurrentPosition() + 250);
                    } else if (mVideoView.getDuration() < 180000) {
                        mVideoView.seekTo(mVideoView.getCurrentPosition() + 600);
                    } else {
                        mVideoView.seekTo(mVideoView.getCurrentPosition() + 600);
                    }
                    showViews();
                    mLockScreen.setVisibility(VISIBLE);
                }
            } else {
                // upward swipe on the right half raises the volume
                if (!isXPressed && !isZoomChanging) {
                    isYPressed = true;
                    hideViews();
                    mLockScreen.setVisibility(GONE);
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) + 1, 0);
                    mVolumeSeek.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                    mCurrentVol.setText("" + mVolumeSeek.getProgress());

                    mCurrentVol.setVisibility(VISIBLE);
                    mVolumeText.setVisibility(VISIBLE);
                    mProgressbar2.setVisibility(VISIBLE);

                }
                return true;
            }
        }
        return true;
    }

    /**
     * Cancels running animations, starts each control sliding down by a height (several use the
     * mute button's height) and sets all of them GONE in the same call, including the playlist
     * panel. The lock icon is left to callers.
     */
    public void hideViews() {
        mControls.clearAnimation();
        mTopBar.clearAnimation();
        mNext.clearAnimation();
        mPrevious.clearAnimation();
        mPausePlay.clearAnimation();
        mRotate.clearAnimation();
        mRepeat.clearAnimation();
        mMute.clearAnimation();
        iv_popup.clearAnimation();
        l_playlist.clearAnimation();
        iv_playlist.clearAnimation();
        iv_speed.clearAnimation();
        iv_screenshot.clearAnimation();

        mControls.animate().translationY(mControls.getHeight()).setDuration(300);
        mNext.animate().translationY(mNext.getHeight()).setDuration(300);
        mPrevious.animate().translationY(mPrevious.getHeight()).setDuration(300);
        mPausePlay.animate().translationY(mPausePlay.getHeight()).setDuration(300);
        mRepeat.animate().translationY(mRepeat.getHeight()).setDuration(300);
        mRotate.animate().translationY(mRotate.getHeight()).setDuration(300);
        mMute.animate().translationY(mMute.getHeight()).setDuration(300);
        iv_screenshot.animate().translationY(mMute.getHeight()).setDuration(300);
        iv_popup.animate().translationY(mMute.getHeight()).setDuration(300);
        l_playlist.animate().translationY(mMute.getHeight()).setDuration(300);
        iv_playlist.animate().translationY(mMute.getHeight()).setDuration(300);
        iv_speed.animate().translationY(mMute.getHeight()).setDuration(300);

        mNext.setVisibility(GONE);
        mPrevious.setVisibility(GONE);
        mPausePlay.setVisibility(GONE);
        mControls.setVisibility(GONE);
        mTopBar.setVisibility(GONE);
        mRotate.setVisibility(GONE);
        mRepeat.setVisibility(GONE);
        mMute.setVisibility(GONE);
        iv_screenshot.setVisibility(GONE);
        iv_popup.setVisibility(GONE);
        l_playlist.setVisibility(GONE);
        iv_playlist.setVisibility(GONE);
        iv_speed.setVisibility(GONE);

        controlsAreVisible = false;
    }

    /**
     * Makes the controls visible and slides them back to zero offset. The playlist panel is closed
     * rather than shown, and the top bar only switches visibility, because hideViews never moves
     * it.
     */
    public void showViews() {
        mControls.clearAnimation();
        mTopBar.clearAnimation();
        mNext.clearAnimation();
        mPrevious.clearAnimation();
        mPausePlay.clearAnimation();
        mRotate.clearAnimation();
        mRepeat.clearAnimation();
        mMute.clearAnimation();

        mNext.setVisibility(VISIBLE);
        mPrevious.setVisibility(VISIBLE);
        mPausePlay.setVisibility(VISIBLE);
        mControls.setVisibility(VISIBLE);
        mTopBar.setVisibility(VISIBLE);
        mRotate.setVisibility(VISIBLE);
        mRepeat.setVisibility(VISIBLE);
        mMute.setVisibility(VISIBLE);
        iv_screenshot.setVisibility(VISIBLE);
        iv_popup.setVisibility(VISIBLE);
        iv_playlist.setVisibility(VISIBLE);
        iv_speed.setVisibility(VISIBLE);

        mNext.animate().translationY(0).setDuration(300);
        mPrevious.animate().translationY(0).setDuration(300);
        mPausePlay.animate().translationY(0).setDuration(300);
        mControls.animate().translationY(0).setDuration(300);
        mRepeat.animate().translationY(0).setDuration(300);
        mRotate.animate().translationY(0).setDuration(300);
        mMute.animate().translationY(0).setDuration(300);
        iv_screenshot.animate().translationY(0).setDuration(300);
        iv_popup.animate().translationY(0).setDuration(300);
        iv_playlist.animate().translationY(0).setDuration(300);
        iv_speed.animate().translationY(0).setDuration(300);

        if (l_playlist.getVisibility() == View.VISIBLE) {
            l_playlist.setVisibility(GONE);
            l_playlist.animate().translationY(0).setDuration(300);
        }

        controlsAreVisible = true;
    }

    @Override
    public void onLongPress(MotionEvent motionEvent) {

    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    /**
     * Picks the orientation from a decoded frame of the file, then loads and starts mVideoPath.
     * VideoView keeps a start issued before preparation and begins once the file is ready; the
     * prepared listener from setSeekbar also starts it.
     */
    public void playVideo() {
        checkForOrientation();
        mVideoView.setVideoPath(mVideoPath);
        mVideoView.start();
    }

    /**
     * Undoes any pinch zoom but keeps the layout size set by the fit methods.
     */
    public void changeZoomToNormal() {
        mScaleFactor = 1f;
        mVideoView.setScaleX(mScaleFactor);
        mVideoView.setScaleY(mScaleFactor);
    }


    /**
     * Sizes the video view to the largest box with the first frame's aspect ratio that fits the
     * display, with no toggle involved. The current entry must yield a frame, because the frame's
     * size drives the calculation.
     */
    public void fitToEvery() {

        MediaMetadataRetriever m = new MediaMetadataRetriever();
        m.setDataSource(Abc_FullScreenActivity.this, Uri.parse(arrayListVideos.get(mPosition).getSongPath()));
        Bitmap bitmap = m.getFrameAtTime();

        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float ratio = bw / bh;

        int swidth = getWindowManager().getDefaultDisplay().getWidth();
        int sheight = getWindowManager().getDefaultDisplay().getHeight();

        float sw = swidth;
        float sh = sheight;
        float sratio = sw / sh;

        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        // A frame wider than the screen gets the full width and a scaled height: a 1920 by 1080
        // frame (ratio 1.78) on a 1080 by 2340 portrait display (ratio 0.46) gets width 1080 and
        // height 1080 / 1.78 = 607.
        if (ratio > sratio) {
            params.width = swidth;
            float newHeight = sw / ratio;
            params.height = (int) newHeight;
            mVideoView.setLayoutParams(params);
        } else {
            // A narrower frame gets the full height and a scaled width: a 1080 by 1920 frame
            // (0.5625) on a 2340 by 1080 display gets width 0.5625 × 1080 = 607 and height 1080.
            float newWidth = ratio * sh;
            params.width = (int) newWidth;
            params.height = sheight;
            mVideoView.setLayoutParams(params);


        }

    }

    /**
     * Alternates between stretching the view to the whole display and fitting it with the aspect
     * kept, flipping changedNow and announcing the choice. The rotate actions call it on the way
     * to landscape.
     */
    public void fitToScreen() {

        MediaMetadataRetriever m = new MediaMetadataRetriever();
        m.setDataSource(Abc_FullScreenActivity.this, Uri.parse(arrayListVideos.get(mPosition).getSongPath()));
        Bitmap bitmap = m.getFrameAtTime();
        try {
            m.release();
        } catch (IOException e) {
        }

        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float ratio = bw / bh;

        int swidth = getWindowManager().getDefaultDisplay().getWidth();
        int sheight = getWindowManager().getDefaultDisplay().getHeight();

        float sw = swidth;
        float sh = sheight;
        float sratio = sw / sh;

        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();
        // Stretch gives the view the full display size, which distorts the picture whenever the
        // aspect ratios differ.
        if (changedNow) {
            params.width = swidth;
            params.height = sheight;
            mVideoView.setLayoutParams(params);
            Toast.makeText(this, "Stretch To Screen", Toast.LENGTH_SHORT).show();

            changedNow = false;
        } else {
            changedNow = true;
            Toast.makeText(this, "Fit To Screen", Toast.LENGTH_SHORT).show();

            if (ratio > sratio) {
                params.width = swidth;
                float newHeight = sw / ratio;
                params.height = (int) newHeight;
                mVideoView.setLayoutParams(params);
            } else {
                float newWidth = ratio * sh;
                params.width = (int) newWidth;
                params.height = sheight;
                mVideoView.setLayoutParams(params);


            }
        }
    }

    /**
     * Same alternation as fitToScreen, wired to the fit button. Its stretch branch uses display
     * metrics and resets the left margin through RelativeLayout parameters, so the video view's
     * parent must be a RelativeLayout or the cast throws.
     */
    public void fitStretchClick() {


        MediaMetadataRetriever m = new MediaMetadataRetriever();
        m.setDataSource(this, Uri.parse(arrayListVideos.get(mPosition).getSongPath()));
        Bitmap bitmap = m.getFrameAtTime();
        try {
            m.release();
        } catch (IOException e) {
        }

        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float ratio = bw / bh;

        int swidth = getWindowManager().getDefaultDisplay().getWidth();
        int sheight = getWindowManager().getDefaultDisplay().getHeight();

        float sw = swidth;
        float sh = sheight;
        float sratio = sw / sh;

        ViewGroup.LayoutParams params = mVideoView.getLayoutParams();

        if (changedNow) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            RelativeLayout.LayoutParams mVideoViewLayoutParams = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
            mVideoViewLayoutParams.width = dm.widthPixels;
            mVideoViewLayoutParams.height = dm.heightPixels;
            mVideoViewLayoutParams.leftMargin = 0;
            mVideoView.setLayoutParams(mVideoViewLayoutParams);
            Toast.makeText(this, "Stretch To Screen", Toast.LENGTH_SHORT).show();

            changedNow = false;
        } else {
            changedNow = true;
            Toast.makeText(this, "Fit To Screen", Toast.LENGTH_SHORT).show();

            if (ratio > sratio) {
                params.width = swidth;
                float newHeight = sw / ratio;
                params.height = (int) newHeight;
                mVideoView.setLayoutParams(params);
            } else {
                float newWidth = ratio * sh;
                params.width = (int) newWidth;
                params.height = sheight;
                mVideoView.setLayoutParams(params);


            }
        }
    }

    /**
     * Portrait is chosen only when the frame is narrower than it is tall. Square frames, and
     * frames that cannot be decoded, get landscape.
     */
    public void checkForOrientation() {
        MediaMetadataRetriever m = new MediaMetadataRetriever();
        m.setDataSource(this, Uri.parse(mVideoPath));
        Bitmap bitmap = m.getFrameAtTime();
        try {
            m.release();
        } catch (IOException e) {
        }
        if (bitmap != null && bitmap.getWidth() < bitmap.getHeight()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Keeps the flag in line with the request, so the playlist panel and the rotate button
            // act on the new orientation.
            screenIsLandscape = false;
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            screenIsLandscape = true;
        }
    }

    /**
     * Default back handling, then finish, closes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Multiplies the running zoom by each pinch step: a zoom of 1.0 and a step of 1.5 give 1.5,
     * and another step of 1.5 gives 2.25. Setting isZoomChanging blocks swipe actions until the
     * finger lifts.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {


            isZoomChanging = true;
            mScaleFactor *= detector.getScaleFactor();

            // Don't let the object get too small or too large.
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));

            mVideoView.setScaleX(mScaleFactor);
            mVideoView.setScaleY(mScaleFactor);

            return true;
        }
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

}
