package sytarix.saxvideoplayer.hdvideoplayer.HDPLayer.Fragments;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

import sytarix.saxvideoplayer.hdvideoplayer.R;
import sytarix.saxvideoplayer.hdvideoplayer.device.Device;

@RunWith(RobolectricTestRunner.class)
public class Abc_VideosFragTest {

    @Test
    public void listsEveryVideoByDisplayNameWithCapitalizedNameAndDuration() throws Exception {
        Device.boot(new File("stubs/device/videos"));
        Activity main = Device.launch();

        assertEquals(Arrays.asList("Beach trip 00:05", "Dog 00:02", "Long lecture 01:02:05", "My clip 00:03"),
                Device.rows(main.findViewById(R.id.videosRecycler)));
    }
}
