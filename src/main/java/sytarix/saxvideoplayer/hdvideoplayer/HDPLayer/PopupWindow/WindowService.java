/*
 * Plays the current video of a playlist in a floating overlay window that stays above other apps.
 * The window has controls for play and pause, previous and next, repeat, mute, resize, close and
 * returning to full screen. onStartCommand works in this order: it picks the playlist and index
 * from shared preferences, sizes the video, builds and attaches the overlay, and starts handler
 * loops that hide the controls and watch the volume. Playback starts only once the TextureView
 * surface exists, near the position Abc_FullScreenActivity recorded, and playMedia later swaps
 * files in the same player. The attached flag ends the loops and guards dismiss, and the "popupOn"
 * preference stays true while the window is shown.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.PopupWindow;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity.Abc_FullScreenActivity;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity.Abc_InsideVideos;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Fragments.Abc_VideosFrag;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.ModelClasses.Abc_ModelVideo;
import sytarix.saxvideoplayer.hdvideoplayer.R;

public class WindowService extends Service implements TextureView.SurfaceTextureListener {

    /**
     * Bounds for the resize gesture's scale factor; scale starts at MAX_SCALE, so the popup opens
     * at its largest and can shrink to 0.7 and grow back.
     */
    private static final float MAX_SCALE = 1.1f, MIN_SCALE = 0.7f;
    WindowManager windowManager;
    WindowManager.LayoutParams params;
    FrameLayout container;
    Display display;
    DisplayManager dm;
    DisplayMetrics displayMetrics = new DisplayMetrics();
    int dispWidth, dispHeight;
    TextureView videoView;
    ImageView removeButton, resizeButton, pauseplay, iv_prevPop, iv_nextPop, iv_reback_full;
    ImageButton repeat, volume, vbg;
    Handler handler;
    Runnable runnable;
    /**
     * Static, so the last dragged position and resized size outlive this instance within the
     * process; playMedia writes them back to the window, and before any drag paramX and paramY are
     * 0.
     */
    public static int paramX, paramY, paramHeight, paramWidth;
    public static final String TAG = "WindowService";
    MediaPlayer mediaPlayer;
    public ArrayList<Abc_ModelVideo> arrayListVideos;
    /**
     * Index into arrayListVideos of the playing video; each change is stored under "position" in
     * the default preferences.
     */
    int position;
    AudioManager am;
    /**
     * vWidth and vHeight are the fitted popup video size in pixels from VideoResize; mDuration is
     * the playback position in milliseconds, polled by updateDuration and saved when returning to
     * full screen.
     */
    int vHeight, vWidth,mDuration;
    /**
     * attached is true from onStartCommand until dismiss; once false, the control-hiding and
     * volume loops stop and dismiss does nothing. buttonvisible true lets INVISIBLEButton hide the
     * controls, false keeps them shown.
     */
    boolean attached = false, buttonvisible = true;
    /**
     * Area the window may be dragged in: full display width, from below the status bar to the
     * display bottom; rebuilt by setupCoordinates.
     */
    Rect dispRect = new Rect();
    int statusBarHeight;
    public int mWhereFrom;
    /**
     * Registered with a null handler in onStartCommand, so callbacks arrive on the main thread's
     * looper; only events for the default display act.
     */
    private final DisplayManager.DisplayListener displayListener = new DisplayManager.DisplayListener() {
        @Override
        public void onDisplayAdded(int id) {
            Log.d(TAG, "onDisplayAdded");
        }

        @Override
        public void onDisplayChanged(int displayId) {
            Log.d(TAG, "onDisplayChanged");
            // A change of the default display, such as a rotation, refreshes the metrics and
            // repositions the window within the new bounds.
            if (displayId == display.getDisplayId()) {
                updateDefaultDisplayInfo();
                setupCoordinates();
                relayout();
            }
        }

        @Override
        public void onDisplayRemoved(int displayId) {
            Log.d(TAG, "onDisplayRemoved");
            if (displayId == display.getDisplayId()) {
                dismiss();
            }
        }
    };
    /**
     * Drags the whole popup; the offset is measured from where the finger went down, not from the
     * previous move, so rounding does not add up over many moves.
     */
    private final View.OnTouchListener moveListener = new View.OnTouchListener() {
        private int initialX, initialY;
        private float initialTouchX, initialTouchY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Any touch shows the controls again until INVISIBLEButton next hides them.
            visible();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    int pointX = (int) (event.getRawX() - initialTouchX);
                    int pointY = (int) (event.getRawY() - initialTouchY);
                    // For example, on a 1080 px wide display with a 765 px wide window, x stays
                    // within 0..315, so the window never leaves the screen sideways.
                    paramX = constrain(dispRect.left, dispRect.right - params.width, initialX + pointX);
                    paramY = constrain(dispRect.top, dispRect.bottom - params.height, initialY + pointY);
                    params.x = paramX;
                    params.y = paramY;
                    windowManager.updateViewLayout(container, params);
                    return true;
            }
            return true;
        }
    };
    boolean playing = true;
    /**
     * Closing acts on ACTION_DOWN; the saved music volume is restored first because the mute
     * button may have set the stream to 0.
     */
    private final View.OnTouchListener removeListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, Abc_FullScreenActivity.lastVolume, 0);
                    dismiss();
                    stopSelf();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_MOVE:
                    return true;
            }
            return false;
        }
    };

    /**
     * Dragging the resize button horizontally scales the popup; vertical movement is ignored.
     */
    private final View.OnTouchListener resizeListener = new View.OnTouchListener() {
        private int initialX, initialY;
        private float initialTouchX, initialTouchY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            visible();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    initialX = params.x;
                    initialY = params.y;
                    initialTouchX = event.getRawX();
                    initialTouchY = event.getRawY();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float x = event.getRawX(), y = event.getRawY();
                    int deltaX = (int) (x - initialTouchX);
                    // The scale grows by the drag distance relative to the current width: width
                    // 765 and deltaX 77 multiply scale by 842/765, about 1.1, before it is clamped
                    // to MIN_SCALE..MAX_SCALE.
                    scale = scale * (deltaX + params.width) / params.width;
                    scale = constrain(MIN_SCALE, MAX_SCALE, scale);
                    // The size comes from w and h, the fitted video size, not from the current
                    // window size, so the window is always the video size times the clamped scale.
                    int newWidth = Math.round(w * scale), newHeight = Math.round(h * scale);
                    paramWidth = newWidth;
                    paramHeight = newHeight;
                    videoView.setScaleX(scale);
                    videoView.setScaleY(scale);
                    params.width = newWidth;
                    params.height = newHeight;
                    windowManager.updateViewLayout(container, params);
                    // Resetting the reference point makes each move event apply only its own
                    // increment, since scale is multiplied rather than recomputed from the start
                    // of the drag.
                    initialTouchX = x;
                    initialTouchY = y;
                    return true;
            }
            return false;
        }
    };
    float scale = MAX_SCALE;
    boolean vRepeat = false, vVolume = true;
    float w, h;

    @Override
    public IBinder onBind(Intent intent) {
        throw null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand");
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Set before the handler loops start, because their runnables return at once while this is
        // false.
        attached = true;

        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
        editor1.putBoolean("popupOn", true);
        editor1.commit();

        // mWhereFrom picks which screen's static list is the playlist: 1 is Abc_VideosFrag, 2 is
        // Abc_InsideVideos, and any other value, including the default 3, is
        // Abc_FullScreenActivity.
        mWhereFrom = PreferenceManager.getDefaultSharedPreferences(this).getInt("mWhereFrom", 3);

        if (mWhereFrom == 1) {
            arrayListVideos = Abc_VideosFrag.videosArrayList;
        } else if (mWhereFrom == 2) {
            arrayListVideos = Abc_InsideVideos.arrayListVideos;
        } else {
            arrayListVideos = Abc_FullScreenActivity.arrayListVideos;
        }

        // The list and position must be set here because set_video_screen below reads the current
        // video from them.
        position = PreferenceManager.getDefaultSharedPreferences(this).getInt("position", 0);
        // Stored so that mute, close and return to full screen can restore the volume the user had
        // when the popup opened.
        Abc_FullScreenActivity.lastVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        handler = new Handler();
        checkVolume();

        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        dm = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        display = windowManager.getDefaultDisplay();

        // Looks up the platform status bar height; if it is not found, the top bound is 0 and the
        // window may be dragged under the status bar.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        else statusBarHeight = 0;

        // Display metrics must be read before set_video_screen, because VideoResize compares the
        // fitted height with dispHeight.
        updateDefaultDisplayInfo();

        // Runs before inflation, so vWidth and vHeight exist by the time setupCoordinates needs
        // them.
        set_video_screen();
        dm.registerDisplayListener(displayListener, null);
        LayoutInflater inflater = LayoutInflater.from(this);
        container = (FrameLayout) inflater.inflate(R.layout.abc_layout_popup, null);

        videoView = container.findViewById(R.id.video_view);
        removeButton = container.findViewById(R.id.remove_button);
        resizeButton = container.findViewById(R.id.resize_button);
        pauseplay = container.findViewById(R.id.pauseplay);
        iv_prevPop = container.findViewById(R.id.iv_prevPop);
        iv_nextPop = container.findViewById(R.id.iv_nextPop);
        iv_reback_full = container.findViewById(R.id.iv_reback_full);
        repeat = container.findViewById(R.id.repeat);
        volume = container.findViewById(R.id.volume);

        int LAYOUT_FLAG;
        // Overlay windows need TYPE_APPLICATION_OVERLAY from Android O onward; TYPE_PHONE is used
        // only on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        else
            LAYOUT_FLAG = WindowManager.LayoutParams.TYPE_PHONE;

        // Not focusable and not touch modal: key input stays with the app below, and touches
        // outside the popup pass through to it.
        params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, LAYOUT_FLAG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                        WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                PixelFormat.TRANSLUCENT);
        params.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        params.format = PixelFormat.TRANSLUCENT;
        params.alpha = 1.1f;
        // Top-left gravity makes params.x and params.y offsets from the screen's top-left corner,
        // the same frame as dispRect.
        params.gravity = Gravity.TOP | Gravity.LEFT;

        // The default window size is 255x155 dp, for example 765x465 px at density 3. It is set
        // before setupCoordinates gives it to the window.
        paramWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255, getResources().getDisplayMetrics());
        paramHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources().getDisplayMetrics());
        // Needs videoView and params, so it must follow the inflation and the params setup above.
        setupCoordinates();

        videoView.setSurfaceTextureListener(this);
        container.setOnTouchListener(moveListener);
        removeButton.setOnTouchListener(removeListener);
        resizeButton.setOnTouchListener(resizeListener);

        pauseplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Pausing sets buttonvisible false, so the controls stay on screen while paused;
                // resuming lets them hide again and restarts position polling.
                if (!playing) {
                    mediaPlayer.start();
                    pauseplay.setBackgroundResource(R.drawable.pause1);
                    buttonvisible = true;
                    playing = true;

                    updateDuration();
                } else {

                    mediaPlayer.pause();
                    pauseplay.setBackgroundResource(R.drawable.play1);
                    buttonvisible = false;
                    visible();
                    updateDuration();

                    playing = false;
                }
            }
        });

        iv_prevPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps back one video; from index 0, or from an index outside the list, it wraps
                // to the last video.
                if (position < arrayListVideos.size() && position > 0) {
                    position--;
                    setDefaultsInt("position", position, getApplicationContext());
                    playMedia();
                } else {
                    position = arrayListVideos.size() - 1;
                    setDefaultsInt("position", position, getApplicationContext());
                    playMedia();
                }
            }
        });

        iv_nextPop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Steps forward one video and wraps from the last one to index 0.
                if (position < arrayListVideos.size() - 1) {
                    position++;
                    setDefaultsInt("position", position, getApplicationContext());
                    playMedia();
                } else {
                    position = 0;
                    setDefaultsInt("position", position, getApplicationContext());
                    playMedia();
                }
            }
        });


        iv_reback_full.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // comFrompop and popDuration are committed synchronously, so they are stored
                // before the activity starts; popDuration is the last polled position in
                // milliseconds.
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("comFrompop", true);
                editor.putInt("popDuration", mDuration);
                Log.d(TAG, "popDuration: " + mDuration);
                editor.commit();
                if (mediaPlayer != null) {
                    mediaPlayer.stop();
                    mediaPlayer.reset();
                }
                Intent intent = new Intent(getApplication(), Abc_FullScreenActivity.class);
                // Starting an activity from a service context requires FLAG_ACTIVITY_NEW_TASK.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                am.setStreamVolume(AudioManager.STREAM_MUSIC, Abc_FullScreenActivity.lastVolume, 0);
                dismiss();
                stopSelf();
            }
        });

        repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only flips the flag and icon; the completion listener reads vRepeat when the
                // video ends.
                if (!vRepeat) {
                    Toast.makeText(WindowService.this, "Repeat mode on", Toast.LENGTH_SHORT).show();
                    repeat.setBackgroundResource(R.drawable.ic_repeatone);
                    vRepeat = true;
                } else {
                    Toast.makeText(WindowService.this, "Repeat mode off", Toast.LENGTH_SHORT).show();
                    repeat.setBackgroundResource(R.drawable.ic_repeat);
                    vRepeat = false;
                }
            }
        });

        volume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Muting sets the whole music stream to 0, not just this player; unmuting restores
                // lastVolume. checkVolume may overwrite vVolume and the icon within 500 ms.
                if (vVolume) {

                    volume.setBackgroundResource(R.drawable.ic_volume_off);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
                    vVolume = false;

                } else {

                    volume.setBackgroundResource(R.drawable.ic_volumaeup);
                    am.setStreamVolume(AudioManager.STREAM_MUSIC, Abc_FullScreenActivity.lastVolume, 0);
                    vVolume = true;
                }
            }
        });

        // Adding the view attaches the window; the control-hiding loop starts only after that.
        windowManager.addView(container, params);
        INVISIBLEButton();
        // START_NOT_STICKY: if the process is killed, the system does not recreate the service.
        return START_NOT_STICKY;
    }

    /**
     * commit writes synchronously and blocks the calling thread until the preference is stored.
     */
    public static void setDefaultsInt(String s, int i, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(s, i);
        editor.commit();
    }

    /**
     * Polls the playback position every 10 ms while playing; each run calls updateDuration again,
     * which posts a new runnable only if the player still plays, so polling ends once playback
     * pauses or stops.
     */
    public void updateDuration() {

        if (mediaPlayer.isPlaying()) {
            runnable = new Runnable() {
                @Override
                public void run() {
                    try {
                        updateDuration();
                        mDuration = mediaPlayer.getCurrentPosition();
                    } catch (Exception e) {

                    }
                }
            };
            handler.postDelayed(runnable, 10);
        }
    }

    /**
     * Applies the stored drag position and resize size, which replace the corner position
     * setupCoordinates computes, then loads arrayListVideos.get(position) into the existing
     * player. With no player, nothing is loaded, but the pause icon is still shown.
     */
    public void playMedia() {

        updateDuration();
        updateDefaultDisplayInfo();
        setupCoordinates();
        params.x = paramX;
        params.y = paramY;
        params.width = paramWidth;
        params.height = paramHeight;
        windowManager.updateViewLayout(container, params);

        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
                mediaPlayer.setDataSource(arrayListVideos.get(position).getSongPath());
                // prepare blocks until the file is ready; an IOException leaves the player reset
                // and not started.
                mediaPlayer.prepare();
                mediaPlayer.start();
                playing = true;
                // Playing again, the controls hide again.
                buttonvisible = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        pauseplay.setBackgroundResource(R.drawable.pause1);
    }

    /**
     * Reads the default display's size in pixels into dispWidth and dispHeight; always returns
     * true.
     */
    public boolean updateDefaultDisplayInfo() {
        display.getMetrics(displayMetrics);
        dispWidth = displayMetrics.widthPixels;
        dispHeight = displayMetrics.heightPixels;
        return true;
    }

    /**
     * Computes the window position, the window size and the video's layout and scale from vWidth,
     * vHeight, scale and the display size.
     */
    public void setupCoordinates() {
        w = vWidth;
        h = vHeight;
        dispRect = new Rect(0, statusBarHeight, dispWidth, dispHeight);
        // The target is the bottom-right corner: with dispWidth 1080, w 885 and scale 1.1, the
        // scaled width rounds to 974, so x is 106; y likewise puts the scaled height against the
        // display bottom.
        params.x = constrain(dispRect.left, dispRect.right - Math.round(w * scale), Math.round(dispWidth - w * scale));
        params.y = constrain(dispRect.top, dispRect.bottom - Math.round(h * scale), Math.round(dispHeight - h * scale));
        // The window keeps the 255x155 dp size or the last resize, not the fitted video size.
        params.width = paramWidth;
        params.height = paramHeight;
        // A pivot at the top-left makes setScaleX and setScaleY grow the video right and down,
        // matching the window's top-left gravity.
        videoView.setPivotX(0);
        videoView.setPivotY(0);
        // A frame of the current video is decoded only to compare its width and height. A file
        // that is missing or cannot be decoded gets no frame and the landscape size.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        Bitmap bitmap = null;
        try {
            mediaMetadataRetriever.setDataSource(this, Uri.parse(arrayListVideos.get(position).getSongPath()));
            bitmap = mediaMetadataRetriever.getFrameAtTime();
            mediaMetadataRetriever.release();
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
        }
        // Portrait videos are fitted inside the popup keeping their aspect ratio
        if (bitmap != null && bitmap.getWidth() < bitmap.getHeight()) {
            // For a 1080x1920 frame, sizeRatio is 0.5625 and a 765x465 view has a ratio of about
            // 1.645, so the else branch gives 261x465: full height, narrower width.
            float sizeRatio = (float) bitmap.getWidth() / bitmap.getHeight();
            int viewWidth = paramWidth;
            int viewHeight = paramHeight;
            float viewRatio = (float) viewWidth / viewHeight;
            // This local params hides the window params field, so the branch changes only the
            // TextureView's layout, not the window.
            ViewGroup.LayoutParams params = videoView.getLayoutParams();

            if (sizeRatio > viewRatio) {

                params.width = viewWidth;
                params.height = (int) (viewWidth / sizeRatio);
                videoView.setLayoutParams(params);

            } else {

                params.width = (int) (sizeRatio * viewHeight);
                params.height = viewHeight;
                videoView.setLayoutParams(params);
            }

        } else {
            // Landscape or undecodable videos fill the window size; these fields are changed in
            // place without setLayoutParams.
            videoView.getLayoutParams().width = paramWidth;
            videoView.getLayoutParams().height = paramHeight;
        }

        videoView.setScaleX(scale);
        videoView.setScaleY(scale);
    }

    /**
     * updateViewLayout needs the container to be attached, so nothing runs after dismiss.
     */
    public void relayout() {
        if (attached) {
            setupCoordinates();
            windowManager.updateViewLayout(container, params);
        }
    }

    /**
     * The attached check makes a second call a no-op, as when close calls dismiss and stopSelf
     * then leads to onDestroy; removeView on a view that is no longer attached would throw.
     */
    public void dismiss() {
        if (attached) {
            attached = false;

            SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
            editor1.putBoolean("popupOn", false);
            editor1.commit();
            dm.unregisterDisplayListener(displayListener);
            windowManager.removeView(container);
        }
    }

    /**
     * The min check runs first, so for an inverted range, as when the window is wider than the
     * display, values below min give min and all others give max.
     */
    public float constrain(float min, float max, float v) {
        if (v < min) {
            return min;
        } else if (v > max) {
            return max;
        }
        return v;
    }

    /**
     * Integer form used for window coordinates, with the same order of checks as the float form.
     */
    public int constrain(int min, int max, int v) {
        if (v < min) {
            return min;
        } else if (v > max) {
            return max;
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the window when the service stops for any reason; after a close button tap,
        // dismiss finds attached false and does nothing.
        dismiss();
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureAvailable");

        Surface s = new Surface(surface);
        try {
            // The player that set_video_screen prepared is released before it is replaced.
            if (mediaPlayer != null) {
                mediaPlayer.release();
            }
            mediaPlayer = new MediaPlayer();
            // A fresh player is bound to the TextureView's surface.
            mediaPlayer.setDataSource(this, Uri.parse(arrayListVideos.get(position).getSongPath()));
            mediaPlayer.setSurface(s);

            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Rewinds first; with repeat on, start below simply loops the same video.
                    mp.seekTo(0);

                    // With repeat off, the player pauses and advances to the next video, wrapping
                    // from the last one to 0; playMedia then reloads and starts it.
                    if (!vRepeat) {
                        mp.pause();
                        pauseplay.setBackgroundResource(R.drawable.play1);
                        buttonvisible = false;

                        if (position < arrayListVideos.size() - 1) {
                            position++;
                            setDefaultsInt("position", position, getApplicationContext());
                            playMedia();
                        } else {
                            position = 0;
                            setDefaultsInt("position", position, getApplicationContext());
                            playMedia();
                        }

                    }

                    mp.start();
                    updateDuration();
                }
            });

            // Synchronous prepare; any failure here lands in the catch below and leaves the popup
            // without playback.
            mediaPlayer.prepare();

            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.setScreenOnWhilePlaying(true);
                }
            });
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Resumes one second past the position Abc_FullScreenActivity recorded;
                // SEEK_CLOSEST, available from O, seeks to that exact frame rather than a nearby
                // sync frame.
                mediaPlayer.seekTo(Abc_FullScreenActivity.mDuration + 1000, MediaPlayer.SEEK_CLOSEST);
            }
            else {
                mediaPlayer.seekTo(Abc_FullScreenActivity.mDuration + 1000);
            }
            mediaPlayer.start();
            updateDuration();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Log.d(TAG, "onSurfaceTextureSizeChanged");
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Log.d(TAG, "onSurfaceTextureDestroyed");
        // Releases the player with the surface; mediaPlayer is null afterwards, so playMedia loads
        // nothing until a new surface creates a new player.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Returning false tells the TextureView not to release the SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }


    /**
     * Preparing here is only a probe. vWidth and vHeight are set to 255x155 dp, whether or not
     * the file prepares, and then fitted by VideoResize.
     */
    public void set_video_screen() {

        mediaPlayer = new MediaPlayer();
        vWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 255, getResources().getDisplayMetrics());
        vHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 155, getResources().getDisplayMetrics());
        try {

            mediaPlayer.setDataSource(this, Uri.parse(arrayListVideos.get(position).getSongPath()));
            mediaPlayer.prepare();
        } catch (Exception e) {

        }

        VideoResize();
    }

    // Fits the video size into a 295x195 dp box keeping its aspect ratio
    public void VideoResize() {

        // At density 3 the box is 885x585 px. With the 765x465 input, new_height is 465*885/765 =
        // 537, within 585, so the result is 885x537 px.
        int required_width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 295, getResources().getDisplayMetrics());
        int required_height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 195, getResources().getDisplayMetrics());
        int current_width = vWidth;
        int current_height = vHeight;

        Log.d(TAG, "VideoResize: vHeight" + vHeight + "Vwidth = " + vWidth);

        // Integer division truncates, so fitted sizes can be up to a pixel smaller than the exact
        // ratio.
        if (current_width >= current_height) {

            int new_height = (current_height * required_width) / current_width;
            if (new_height > required_height) {

                int new_width = (required_width * required_height) / new_height;
                vWidth = new_width;
                vHeight = required_height;

            } else {

                vHeight = new_height;
                vWidth = required_width;
            }

        } else {

            int new_width = (current_width * required_height) / current_height;
            if (new_width > required_width) {

                int new_height = (required_height * required_width) / new_width;
                vHeight = new_height;
                vWidth = required_width;

            } else {

                vWidth = new_width;
                vHeight = required_height;
            }
        }

        // Only when the fitted height reaches the display height are 50 px taken off; the width is
        // left as it is.
        if (vHeight >= dispHeight) {

            vHeight = vHeight - 50;
        }

        Log.d(TAG, "VideoResize: vHeight" + vHeight + "Vwidth = " + vWidth);
    }

    /**
     * Every 2 s this hides the controls while buttonvisible is true, otherwise shows them. The
     * runnable re-posts itself until the window is dismissed.
     */
    public void INVISIBLEButton() {

        // A new Handler binds to the calling thread's looper; the first call comes from
        // onStartCommand, so every run happens on the main thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!attached) {
                    return;
                }

                if (buttonvisible) {
                    pauseplay.setVisibility(View.INVISIBLE);
                    iv_prevPop.setVisibility(View.INVISIBLE);
                    iv_nextPop.setVisibility(View.INVISIBLE);
                    iv_reback_full.setVisibility(View.INVISIBLE);
                    removeButton.setVisibility(View.INVISIBLE);
                    resizeButton.setVisibility(View.INVISIBLE);
                    repeat.setVisibility(View.INVISIBLE);
                    volume.setVisibility(View.INVISIBLE);
                } else {
                    visible();
                }
                // Posting again from inside the runnable keeps a single chain alive; it ends at
                // the attached check after dismiss.
                INVISIBLEButton();
            }
        }, 2000);
    }

    /**
     * This polls every 500 ms, until the window is dismissed, so the icon follows volume changes
     * made outside the popup. Any nonzero volume becomes the value restored later.
     */
    public void checkVolume() {

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!attached) {
                    return;
                }

                if (am.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
                    volume.setBackgroundResource(R.drawable.ic_volume_off);
                    vVolume = false;
                } else {
                    Abc_FullScreenActivity.lastVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
                    volume.setBackgroundResource(R.drawable.ic_volumaeup);
                    vVolume = true;
                }
                // Each run posts the next, keeping one poll chain that ends at the attached check
                // after dismiss.
                checkVolume();
            }
        }, 500);
    }

    /**
     * Shows all eight controls; called on every touch of the window or the resize button, when
     * paused, and by INVISIBLEButton while buttonvisible is false.
     */
    public void visible() {

        pauseplay.setVisibility(View.VISIBLE);
        iv_prevPop.setVisibility(View.VISIBLE);
        iv_nextPop.setVisibility(View.VISIBLE);
        iv_reback_full.setVisibility(View.VISIBLE);
        removeButton.setVisibility(View.VISIBLE);
        resizeButton.setVisibility(View.VISIBLE);
        repeat.setVisibility(View.VISIBLE);
        volume.setVisibility(View.VISIBLE);
    }

}
