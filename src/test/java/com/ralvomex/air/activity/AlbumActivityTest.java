/*
 * Robolectric tests of the album screen, run on real files in the app's album folder, which is
 * emptied before each test. Helpers write a small JPEG photo or a three-frame video. Each video's
 * duration, frame and player info are registered with Robolectric's media shadows, which answer
 * from registered data. Tests open the album screen and reach each page's list through its
 * fragment. They check the screen button and back, item texts, the viewer overlay, video play,
 * paging by swipe and delete with confirmation.
 */
package com.ralvomex.air.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.ralvomex.air.config.Appconfig;
import com.ralvomex.air.fragment.ImageFragment;
import com.ralvomex.air.fragment.VideoFragment;
import com.ralvomex.air.manager.ActivityStack;
import com.ralvomex.air.utils.DeleteFileUtil;
import com.ralvomex.kdcd.R;

import org.jcodec.api.SequenceEncoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    @Before
    public void emptyAlbum() {
        // Removes the album folder and all it holds, so every test starts with no photos or
        // videos; false when nothing was there is ignored.
        DeleteFileUtil.delete(Appconfig.getInstance().ALBUM_PATH);
    }

    private static void idle() {
        // Runs every main-looper task that is due now without moving the clock, so posted work
        // such as list loading finishes before asserting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static File photo() throws Exception {
        File file = Appconfig.getInstance().getPhoto();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // 64x48 so the viewer's bitmap width can be checked against 64 later.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static String video() throws Exception {
        String path = Appconfig.getInstance().getVideo();
        // Two frames per second with the three frames below gives a 1.5 s clip, matching the 1500
        // ms registered for it.
        SequenceEncoder encoder = SequenceEncoder.createSequenceEncoder(new File(path), 2);
        for (int i = 0; i < 3; i++) {
            encoder.encodeNativeFrame(Picture.create(64, 48, ColorSpace.RGB));
        }
        encoder.finish();
        // The shadow retriever answers only from this table; 1500 ms is what makes the item read
        // "Length: 1.50s".
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1500");
        // A frame registered for the path, so the list's thumbnail lookup gets a bitmap.
        ShadowMediaMetadataRetriever.addFrame(path, 1, Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888));
        // The player shadow gets a 1500 ms duration and a 100 ms preparation delay, which
        // videoPageListsVideoAndPlaysIt waits out.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1500, 100));
        return path;
    }

    private static AlbumActivity album() {
        // setup() takes the screen through create, start and resume and makes it visible; the idle
        // then runs work it posted on the way.
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class).setup().get();
        idle();
        return activity;
    }

    private static RecyclerView list(AlbumActivity activity, Class<?> page) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Both pages use the id lv_image, so the list is found inside the wanted fragment's
            // view rather than by the activity's findViewById.
            if (page.isInstance(f)) return f.getView().findViewById(R.id.lv_image);
        }
        // Fails the test when no fragment of that page class is attached.
        throw new AssertionError(page);
    }

    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void albumButtonOpensAlbumAndBackClosesIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.iv_album).performClick();
        // Robolectric records the start instead of launching it, so the album screen is built
        // below from the recorded intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        AlbumActivity activity = controller.get();
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
        // Robolectric does not finish the lifecycle on its own after finish(), so pause, stop and
        // destroy are driven here before the stack is checked.
        controller.pause().stop().destroy();
        assertSame(main, ActivityStack.getInstance().getLastActivity());
    }

    @Test
    public void photoPageListsPhotoAndShowsIt() throws Exception {
        File file = photo();
        AlbumActivity activity = album();
        RecyclerView list = list(activity, ImageFragment.class);
        assertEquals(1, list.getAdapter().getItemCount());
        // Appconfig's photo count must agree with the one listed file.
        assertEquals(1, Appconfig.getInstance().getPhotoNums());
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Name: " + file.getName(), text(item, R.id.tv_name));
        assertEquals("Path: " + file.getPath(), text(item, R.id.tv_path));
        assertEquals("Size: " + file.length() + "B", text(item, R.id.tv_size));
        assertEquals(View.GONE, item.findViewById(R.id.tv_length).getVisibility());
        assertEquals(View.GONE, item.findViewById(R.id.iv_play).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.iv_image)).getDrawable()).getBitmap());
        item.performClick();
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_show)).getDrawable();
        // The viewer's bitmap keeps the 64-pixel width that photo() wrote.
        assertEquals(64, shown.getBitmap().getWidth());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_show).getVisibility());
        activity.findViewById(R.id.iv_close).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layout_show).getVisibility());
    }

    @Test
    public void videoPageListsVideoAndPlaysIt() throws Exception {
        video();
        AlbumActivity activity = album();
        // The second radio button moves the pager to the video page; the idle lets the page change
        // and its fragment settle.
        activity.findViewById(R.id.radioButtonTwo).performClick();
        idle();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        RecyclerView list = list(activity, VideoFragment.class);
        assertEquals(1, list.getAdapter().getItemCount());
        View item = list.findViewHolderForAdapterPosition(0).itemView;
        // The 1500 ms from video() shown as seconds with two decimals.
        assertEquals("Length: 1.50s", text(item, R.id.tv_length));
        assertEquals(View.VISIBLE, item.findViewById(R.id.iv_play).getVisibility());
        assertNotNull(((BitmapDrawable) ((ImageView) item.findViewById(R.id.iv_image)).getDrawable()).getBitmap());
        item.performClick();
        // 200 ms of looper time covers the 100 ms preparation delay from video(), so the player
        // has started when checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        EasyVideoPlayer player = activity.findViewById(R.id.player);
        assertEquals(View.VISIBLE, player.getVisibility());
        assertTrue(player.isPlaying());
        activity.findViewById(R.id.iv_close).performClick();
        assertFalse(player.isPlaying());
        assertEquals(View.GONE, activity.findViewById(R.id.layout_show).getVisibility());
    }

    @Test
    public void videoWithoutDurationShowsZeroLength() throws Exception {
        // An empty video file with nothing registered has no duration, yet it is still listed; its
        // zero length shows as ".00s".
        new FileOutputStream(Appconfig.getInstance().getVideo()).close();
        AlbumActivity activity = album();
        activity.findViewById(R.id.radioButtonTwo).performClick();
        idle();
        View item = list(activity, VideoFragment.class).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("Length: .00s", text(item, R.id.tv_length));
    }

    @Test
    public void swipeMovesRadioCheck() {
        AlbumActivity activity = album();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // A leftward swipe: down at 90% of the width, eight moves of 10% at 20 ms apart to 10%,
        // and up at 180 ms. Crossing 80% of the page in 180 ms must turn to page 1 and check the
        // second radio button.
        long t = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        float w = pager.getWidth();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 180, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
        idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButtonTwo)).isChecked());
    }

    @Test
    public void deleteAsksThenRemovesFile() throws Exception {
        File file = photo();
        AlbumActivity activity = album();
        RecyclerView list = list(activity, ImageFragment.class);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        // The latest dialog is the one just opened by the delete button; its negative button must
        // leave the file in place.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete this file?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(file.exists());
        // The holder is fetched again after idling, so the click goes to the item view now bound
        // at position 0.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_delete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        // Confirmed deletion removes the file, empties the list and drops Appconfig's photo count
        // to 0.
        assertEquals(0, Appconfig.getInstance().getPhotoNums());
    }
}
