/*
 * Binds a list of folder entries to a RecyclerView, one row per Abc_ModelVideo, with a fixed
 * folder icon and the entry's album text as its name. Row taps are reported by adapter position
 * through OnItemClickListener. The listener is handed to each ViewHolder when it is created, so it
 * must be set before rows are built; rows built earlier keep the old listener.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity.Abc_Help;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.ModelClasses.Abc_ModelVideo;
import sytarix.saxvideoplayer.hdvideoplayer.R;

public class Abc_FolderAdapter extends RecyclerView.Adapter<Abc_FolderAdapter.ViewHolder> {

    private Context context;
    private OnItemClickListener mListener;
    /**
     * Static, so each new adapter replaces the list that every instance and any other reader of
     * this field sees.
     */
    public static ArrayList<Abc_ModelVideo> arrayListFolders;


    public Abc_FolderAdapter(Context context, ArrayList<Abc_ModelVideo> list) {
        this.context = context;
        arrayListFolders = list;
    }


    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;

    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.abc_item_folder, parent, false), mListener);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {

        holder.folderic.setImageResource(R.drawable.folder);


        // The album value of the entry at this position is used as the folder's display name.
        holder.folderName.setText(arrayListFolders.get(position).getSongAlbum());

    }


    @Override
    public int getItemCount() {
        return arrayListFolders.size();
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView folderic;
        TextView folderName;
        RelativeLayout layout;


        public ViewHolder(View view, final OnItemClickListener listener) {
            super(view);
            folderic = view.findViewById(R.id.folderic);
            folderName = view.findViewById(R.id.albumic);
            layout = view.findViewById(R.id.layout);
            Abc_Help.setSize(layout, 427, 450, false);
            Abc_Help.setSize(folderic, 224, 192, false);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Reads the position at tap time rather than bind time, so it stays
                        // correct after items move; NO_POSITION, for a row being removed or not
                        // yet laid out, is skipped.
                        int position = getAdapterPosition();
                        if (position != RecyclerView.NO_POSITION) {
                            listener.onItemClick(position);
                        }
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

}
