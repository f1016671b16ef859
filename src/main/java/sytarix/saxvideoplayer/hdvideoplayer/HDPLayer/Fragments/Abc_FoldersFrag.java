/*
 * Lists the device's video folders in a two-column grid, newest folder first, with one entry per
 * media-store bucket. onCreate runs the query and fills FolderArrayList before it builds the
 * adapter over that same list. onCreateView then attaches the already-filled adapter to the grid.
 * Tapping a folder stores its display name in the static mBucketOne and then opens
 * Abc_InsideVideos.
 */
package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Activity.Abc_InsideVideos;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Adapters.Abc_FolderAdapter;
import sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.ModelClasses.Abc_ModelVideo;
import sytarix.saxvideoplayer.hdvideoplayer.R;

public class Abc_FoldersFrag extends Fragment {
    View view;
    /**
     * Static, so it keeps the last tapped folder name across fragment instances; it stays null
     * until the first tap.
     */
    public static String mBucketOne;
    public RecyclerView mVideoRecyclerView;
    Abc_FolderAdapter mAdapter;
    public RecyclerView.LayoutManager mLayoutManager;
    /**
     * Filled once in onCreate, with one entry per folder in query order; the adapter shows this
     * same list object.
     */
    ArrayList<Abc_ModelVideo> FolderArrayList;


    public Abc_FoldersFrag() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.abc_fragment_folders, container, false);
        mVideoRecyclerView = view.findViewById(R.id.folderRecycler);
        mLayoutManager = new GridLayoutManager(getContext(), 2);
        mVideoRecyclerView.setLayoutManager(mLayoutManager);
        mVideoRecyclerView.setHasFixedSize(true);
        // mAdapter already exists here because Fragment calls onCreate before onCreateView.
        mVideoRecyclerView.setAdapter(mAdapter);

        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FolderArrayList = new ArrayList<>();
        // The query needs getContext(), which is available once onCreate runs.
        fetchFolders();
        mAdapter = new Abc_FolderAdapter(getContext(), FolderArrayList);
        mAdapter.setOnItemClickListener(new Abc_FolderAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // The adapter position indexes FolderArrayList directly because the adapter was
                // built over this list.
                mBucketOne = FolderArrayList.get(position).getSongAlbum();
                startActivity(new Intent(getActivity(), Abc_InsideVideos.class));
            }
        });


    }

    private void fetchFolders() {
        // BUCKET_ID and DATE_TAKEN are requested but never read below; each grouped row's DATA
        // value becomes the folder entry's path.
        String[] projection = {MediaStore.Video.VideoColumns.BUCKET_ID, MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, MediaStore.Video.VideoColumns.DATE_TAKEN, MediaStore.Video.VideoColumns.DATA};
        // Selection text that closes the WHERE clause early to group rows by bucket
        String BUCKET_GROUP_BY = "1) GROUP BY 1,(2";
        // Folders are ranked by their newest video, so a folder whose latest clip is from today
        // sorts above one whose latest clip is from last year.
        String BUCKET_ORDER_BY = "MAX(datetaken) DESC";
        Cursor videoFolders = getContext().getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                BUCKET_GROUP_BY,
                null,
                BUCKET_ORDER_BY
        );
        // On an empty store the loop is skipped and the list stays empty; the cursor is still
        // closed below.
        if (videoFolders.moveToFirst()) {
            int firstVideoColumn = videoFolders.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA);
            int bucketNameColumn = videoFolders.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME);
            do {
                Abc_ModelVideo video = new Abc_ModelVideo();
                video.setBoolean_selected(false);
                video.setSongPath(videoFolders.getString(firstVideoColumn));
                video.setSongAlbum(videoFolders.getString(bucketNameColumn));
                FolderArrayList.add(video);
            } while (videoFolders.moveToNext());

        }
        videoFolders.close();
    }

    /**
     * Nothing is reloaded here, so the folder list stays as it was loaded in onCreate.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
