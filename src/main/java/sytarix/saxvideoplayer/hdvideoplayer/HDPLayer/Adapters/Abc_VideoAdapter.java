/*
 * Binds video entries to rows showing a thumbnail, a capitalised name and a formatted duration,
 * and reports taps through OnItemClickListener. A row tap calls onItemClick with the live adapter
 * position. The more icon opens a popup menu whose five items each close the menu and call the
 * matching listener method with the position captured at bind time. The row-tap listener is fixed
 * when each ViewHolder is created, but the menu handlers read mListener when tapped, so set the
 * listener before rows are built to keep both paths consistent.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Adapters;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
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

public class Abc_VideoAdapter extends RecyclerView.Adapter<Abc_VideoAdapter.ViewHolder> {

    public Context context;
    public OnItemClickListener mListener;

    private ArrayList<Abc_ModelVideo> videosArrayList;


    public Abc_VideoAdapter(Context context, ArrayList<Abc_ModelVideo> videosArrayList) {
        this.context = context;
        this.videosArrayList = videosArrayList;

    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.abc_item_videos, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder viewHolder, final int position) {

        // Thumbnail, name and duration are only filled for a real position; the clip-to-outline
        // step below runs either way.
        if (position != RecyclerView.NO_POSITION) {

            Glide.with(context)
                    .load(videosArrayList.get(position).getSongThumb())
                    .apply(new RequestOptions().centerCrop())
                    .into(viewHolder.iv_song_thumb);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewHolder.iv_song_thumb.setClipToOutline(true);
        }

        if (position != RecyclerView.NO_POSITION) {
            String vName = videosArrayList.get(position).getSongName();

            // Upper-cases the first character and lower-cases the rest, so "mY CLIP" shows as "My
            // clip"; the name must be non-empty, since substring(0, 1) throws on an empty one.
            String firstLetter = vName.substring(0, 1);
            String remainingLetters = vName.substring(1);
            firstLetter = firstLetter.toUpperCase();
            remainingLetters = remainingLetters.toLowerCase();

            viewHolder.txt_song_name.setText(firstLetter + remainingLetters);


            // A duration that is not a whole number of milliseconds is caught here, and the
            // duration text is left empty, so a reused row shows no other video's duration.
            try {

                long milliSecond = Long.parseLong(videosArrayList.get(position).getDuration());

                String stringDuration = "";
                // From one hour up the text is hours:minutes:seconds, so 3725000 ms shows
                // 01:02:05; below that only minutes and seconds, so 125000 ms shows 02:05.
                if (milliSecond >= 3600000L) {

                    stringDuration = String.format(Locale.getDefault(), "%02d:%02d:%02d",
                            TimeUnit.MILLISECONDS.toHours(milliSecond),
                            TimeUnit.MILLISECONDS.toMinutes(milliSecond) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(milliSecond) % TimeUnit.MINUTES.toSeconds(1)
                    );
                } else {
                    stringDuration = String.format(Locale.getDefault(), "%02d:%02d",
                            TimeUnit.MILLISECONDS.toMinutes(milliSecond) % TimeUnit.HOURS.toMinutes(1),
                            TimeUnit.MILLISECONDS.toSeconds(milliSecond) % TimeUnit.MINUTES.toSeconds(1));
                }


                viewHolder.txt_duration.setText(stringDuration);
            } catch (Exception e) {
                // Any exception from parsing or formatting leaves the text empty, so a reused row
                // never keeps another row's value.
                viewHolder.txt_duration.setText("");
            }
        }


        // Sets a new handler on each bind, so the popup always uses the position from this row's
        // latest bind.
        viewHolder.ic_more_video.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View popupView = LayoutInflater.from(context).inflate(R.layout.abc_dialog_menu, null);
                // Passing true makes the popup focusable, so it takes touch and key input while
                // shown.
                final PopupWindow popupWindow = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
                // An empty background drawable together with outside touch lets a tap outside the
                // popup dismiss it.
                popupWindow.setBackgroundDrawable(new BitmapDrawable());
                popupWindow.setOutsideTouchable(true);
                // Anchors the menu below the more icon that was tapped.
                popupWindow.showAsDropDown(v);
                popupWindow.update();


                TextView play = popupView.findViewById(R.id.play);
                TextView share = popupView.findViewById(R.id.share);
                TextView rename = popupView.findViewById(R.id.rename);
                TextView delete = popupView.findViewById(R.id.delete);
                TextView details = popupView.findViewById(R.id.details);

                // Each menu item closes the menu and forwards the bound position to the matching
                // listener method. With no listener set, taps only close the menu.
                play.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (mListener != null) {
                            if (position != RecyclerView.NO_POSITION) {
                                mListener.onMorePlayClick(position);
                            }
                        }
                    }
                });
                share.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (mListener != null) {
                            if (position != RecyclerView.NO_POSITION) {
                                mListener.onMoreShareClick(position);
                            }
                        }
                    }
                });
                rename.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (mListener != null) {
                            if (position != RecyclerView.NO_POSITION) {
                                mListener.onMoreRenameClick(position);
                            }
                        }
                    }
                });
                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (mListener != null) {
                            if (position != RecyclerView.NO_POSITION) {
                                mListener.onMoreDeleteClick(position);
                            }
                        }
                    }
                });
                details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        popupWindow.dismiss();
                        if (mListener != null) {
                            if (position != RecyclerView.NO_POSITION) {
                                mListener.onMoreDetailsClick(position);
                            }
                        }
                    }
                });


            }
        });


    }


    @Override
    public int getItemCount() {
        return videosArrayList.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_song_thumb;
        ImageView ic_more_video;
        TextView txt_song_name;
        TextView txt_duration;
        RelativeLayout layout;

        public ViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            iv_song_thumb = view.findViewById(R.id.iv_song_thumb);
            ic_more_video = view.findViewById(R.id.ic_more_video);
            txt_song_name = view.findViewById(R.id.txt_song_name);
            txt_duration = view.findViewById(R.id.txt_duration);
            layout = view.findViewById(R.id.layout);


            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reads the position at tap time, so moved rows report their current
                        // index; NO_POSITION during removal is skipped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });


            // The row and thumbnail sizes are set once per holder through Abc_Help.setSize, not on
            // each bind.
            Abc_Help.setSize(layout, 1042, 232, false);
            Abc_Help.setSize(iv_song_thumb, 160, 160, false);
        }

    }

    /**
     * Only onItemClick is reached from a row tap; the five onMore methods are reached from the
     * popup menu items.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);

        void onMorePlayClick(int position);

        void onMoreShareClick(int position);

        void onMoreRenameClick(int position);

        void onMoreDeleteClick(int position);

        void onMoreDetailsClick(int position);
    }
}
