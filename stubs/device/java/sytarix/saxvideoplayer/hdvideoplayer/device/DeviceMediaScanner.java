// Part of the stand-in device for Robolectric (see README): the media scanner. Each path is
// indexed again in the media store, then the listener hears the row's content Uri, or null where
// there is none, on the main thread.
package sytarix.saxvideoplayer.hdvideoplayer.device;

import android.content.ContentProviderClient;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class DeviceMediaScanner {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                   MediaScannerConnection.OnScanCompletedListener callback) {
        try (ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(MediaStore.AUTHORITY)) {
            MediaStoreProvider store = (MediaStoreProvider) client.getLocalContentProvider();
            for (String path : paths) {
                Uri uri = store.scan(path);
                if (callback != null) {
                    new Handler(Looper.getMainLooper()).post(() -> callback.onScanCompleted(path, uri));
                }
            }
        }
    }
}
