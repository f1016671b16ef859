// The start (see README): boots the stand-in device under Robolectric with the sample videos, or
// the folder given as -Dvideos, on its storage, launches the app's launcher activity and prints
// what the main screen shows: the All Videos rows, then the Folders cells.
package sytarix.saxvideoplayer.hdvideoplayer.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import sytarix.saxvideoplayer.hdvideoplayer.R;

public class RunOnDevice {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Boot.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    public static class Boot {
        @Test
        public void start() throws Exception {
            Device.boot(new File(System.getProperty("videos")));
            Activity main = Device.launch();
            print("All Videos", main.findViewById(R.id.videosRecycler));
            main.findViewById(R.id.folderlayout).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            print("Folders", main.findViewById(R.id.folderRecycler));
        }
    }

    /** Binds every row of the list, as scrolling would, and prints the texts that it shows. */
    static void print(String title, RecyclerView list) {
        System.out.println("== " + title + " (" + list.getAdapter().getItemCount() + ")");
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(row, i);
            System.out.println(Device.texts(row.itemView).trim());
        }
    }
}
