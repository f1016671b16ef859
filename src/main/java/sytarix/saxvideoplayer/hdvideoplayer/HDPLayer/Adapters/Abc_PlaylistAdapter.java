/*
 * Binds playlist entries to rows that show a Glide-loaded thumbnail, a capitalised name and a
 * formatted duration. Row taps go through OnItemClickListener.onItemClick with the live adapter
 * position. Taps on the remove icon go to onRemoveItemClick with the position captured when the
 * row was bound. The listener is passed to each ViewHolder when it is created, while the remove
 * handler reads mListener at tap time, so the two can differ if the listener changes after rows
 * exist.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Adapters;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity.Abc_Help;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.ModelClasses.Abc_ModelVideo;
import sytarix.saxvideoplayer.hdvideoplayer.R;

public class Abc_PlaylistAdapter extends RecyclerView.Adapter<Abc_PlaylistAdapter.ViewHolder> {

    private Context context;
    public OnItemClickListener mListener;

    private ArrayList<Abc_ModelVideo> videosArrayList;


    public Abc_PlaylistAdapter(Context context, ArrayList<Abc_ModelVideo> videosArrayList) {
        this.context = context;
        this.videosArrayList = videosArrayList;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.abc_item_playlist, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {


        // Loads the thumbnail into the row's image view with a center crop, so it fills the view
        // without distortion.
        Glide.with(context)
                .load(videosArrayList.get(position).getSongThumb())
                .apply(new RequestOptions().centerCrop())
                .into(viewHolder.iv_song_thumb);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and above the image is clipped to the view's outline, so the crop does not
            // draw past the view's shape.
            viewHolder.iv_song_thumb.setClipToOutline(true);
        }

        String vName = videosArrayList.get(position).getSongName();

        // Makes the first character upper case and the rest lower case, so "mY CLIP" becomes "My
        // clip"; an empty name makes substring(0, 1) throw.
        String firstLetter = vName.substring(0, 1);
        String remainingLetters = vName.substring(1);
        firstLetter = firstLetter.toUpperCase();
        remainingLetters = remainingLetters.toLowerCase();

        viewHolder.txt_song_name.setText(firstLetter + remainingLetters);


        // The duration is a string holding a whole number of milliseconds. A missing or
        // unreadable one leaves the duration empty.
        long milliSecond = -1;
        try {
            milliSecond = Long.parseLong(videosArrayList.get(position).getDuration());
        } catch (NumberFormatException e) {
        }

        String stringDuration = "";
        // At one hour or more the format is hours:minutes:seconds, so 3725000 ms gives 01:02:05.
        if (milliSecond >= 3600000L) {
            try {
                stringDuration = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                        TimeUnit.MILLISECONDS.toHours(milliSecond),
                        TimeUnit.MILLISECONDS.toMinutes(milliSecond) % TimeUnit.HOURS.toMinutes(1),
                        TimeUnit.MILLISECONDS.toSeconds(milliSecond) % TimeUnit.MINUTES.toSeconds(1)
                );
            } catch (NumberFormatException e) {
                System.out.println(milliSecond);
                return;
            }

        } else if (milliSecond >= 0) {
            // Under an hour only minutes and seconds show, so 125000 ms gives 02:05; the -1 left
            // by a failed parse skips both branches and leaves the text empty.
            stringDuration = String.format(Locale.getDefault(), "%02d:%02d",
                    TimeUnit.MILLISECONDS.toMinutes(milliSecond) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(milliSecond) % TimeUnit.MINUTES.toSeconds(1));
        }


        viewHolder.txt_duration.setText(stringDuration);

        viewHolder.iv_remove_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runs before the listener, so the list is redrawn in the same tap.
                notifyDataSetChanged();
                if (mListener != null) {
                    // Uses the position from bind time, not getAdapterPosition, so it refers to
                    // the row's index when it was last bound.
                    mListener.onRemoveItemClick(position);
                    Log.d("dd", "onRemoveItemClick: " + position);
                }
            }
        });


    }


    @Override
    public int getItemCount() {
        return videosArrayList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_song_thumb;
        ImageView iv_remove_play;
        TextView txt_song_name;
        TextView txt_duration;

        public ViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            iv_song_thumb = view.findViewById(R.id.iv_song_thumb);
            iv_remove_play = view.findViewById(R.id.iv_remove_play);
            txt_song_name = view.findViewById(R.id.txt_song_name);
            txt_duration = view.findViewById(R.id.txt_duration);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Takes the position at tap time and skips NO_POSITION, so taps on a row
                        // being removed are ignored.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });


            Abc_Help.setSize(iv_song_thumb, 281, 171, false);
        }

    }

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onRemoveItemClick(int position);
    }
}
