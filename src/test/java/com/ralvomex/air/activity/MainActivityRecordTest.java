/*
 * Drives a full recording session in MainActivity against the local drone process, then checks the
 * written MP4 with jcodec. A first click on iv_video starts recording. While it runs, the photo
 * and album buttons are expected to be refused with toasts, and a second click on iv_video stops
 * it. The wall-clock start is taken once the file first has bytes, so the measured length can be
 * compared with the track's duration and frame count.
 */
package com.ralvomex.air.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaActionSound;
import android.view.View;
import android.widget.TextView;

import com.ralvomex.air.config.Appconfig;
import com.ralvomex.air.support.Drone;
import com.ralvomex.air.support.Poll;
import com.ralvomex.kdcd.R;

import org.jcodec.common.DemuxerTrack;
import org.jcodec.common.io.NIOUtils;
import org.jcodec.common.model.Size;
import org.jcodec.containers.mp4.demuxer.MP4Demuxer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaActionSound;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class MainActivityRecordTest {

    @Test
    public void recordingTimesRefusesPhotoAndAlbumAndWritesMp4() throws Exception {
        try (Drone drone = Drone.start()) {
            MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
            View video = a.findViewById(R.id.iv_video), photo = a.findViewById(R.id.iv_photo);
            TextView time = a.findViewById(R.id.tv_video_time);
            // Assumes the video directory holds no earlier recording, since the poll below waits
            // for exactly one entry and takes the first file.
            File dir = new File(Appconfig.getInstance().getVideoPath());

            video.performClick();
            assertEquals(a.getString(R.string.start_recording), ShadowToast.getTextOfLatestToast());
            assertTrue(video.isSelected());
            Poll.until(() -> dir.list().length == 1);
            File mp4 = dir.listFiles()[0];
            Poll.until(() -> mp4.length() > 0); // header and first frame are written together
            long start = System.currentTimeMillis();
            // The timer starts empty and is expected to read 00:01 when first filled, then count
            // up to 00:03.
            Poll.until(() -> time.length() > 0);
            assertEquals("00:01", time.getText().toString());
            Poll.until(() -> time.getText().toString().equals("00:03"));

            photo.performClick();
            assertEquals(a.getString(R.string.stop_recording), ShadowToast.getTextOfLatestToast());
            assertFalse(photo.isSelected());
            // No shutter sound may have played, so the refused photo click must not take a
            // picture.
            assertEquals(0, ShadowMediaActionSound.getPlayCount(MediaActionSound.SHUTTER_CLICK));
            a.findViewById(R.id.iv_album).performClick();
            assertEquals(a.getString(R.string.exit_video), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());

            video.performClick();
            // Time from the first written bytes to the stop click, used below for the duration and
            // frame-count checks.
            double secs = (System.currentTimeMillis() - start) / 1000.0;
            assertEquals(a.getString(R.string.stop_recording), ShadowToast.getTextOfLatestToast());
            assertFalse(video.isSelected());
            assertEquals("", time.getText().toString());

            assertTrue(mp4.getName().matches("\\d{8}-\\d{6}\\.mp4"));
            // ISO-8859-1 maps each byte to one char, so the binary box name can be searched as
            // text; demuxing waits until the moov box is in the file.
            Poll.until(() -> new String(Files.readAllBytes(mp4.toPath()), StandardCharsets.ISO_8859_1).contains("moov"));
            DemuxerTrack track = MP4Demuxer.createMP4Demuxer(NIOUtils.readableChannel(mp4)).getVideoTrack();
            Size size = track.getMeta().getVideoCodecMeta().getSize();
            assertEquals(320 + "x" + 240, size.getWidth() + "x" + size.getHeight());
            assertTrue(track.nextFrame().isKeyFrame());
            assertEquals(secs, track.getMeta().getTotalDuration(), 0.4);
            int n = track.getMeta().getTotalFrames();
            // Expects about 15 frames per second with slack: for secs = 4.0 the count must lie
            // between 15 × 2.5 = 37.5 and 15 × 4.5 = 67.5, so 38 to 67 frames.
            assertTrue(n + " frames in " + secs + " s", n >= 15 * (secs - 1.5) && n <= 15 * (secs + 0.5));
        }
    }
}
