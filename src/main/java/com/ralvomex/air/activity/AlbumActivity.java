/*
 * Shows a two-page pager, with images on page 0 and videos on page 1, kept in step with a
 * two-button segmented radio group, plus an overlay that plays a video or shows a decoded image.
 * The radio listener moves the pager, and the pager's settle listener checks the matching button,
 * so either control drives the other. showPlayer opens the overlay, and closeListener stops any
 * playback and hides it again. The player is paused in onPause and released in onDestroy, and its
 * callbacks come back to this activity, where every one is empty.
 */
package com.ralvomex.air.activity;

import android.databinding.DataBindingUtil;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.ralvomex.air.base.BaseActivity;
import com.ralvomex.air.base.BaseFragment;
import com.ralvomex.air.fragment.ImageFragment;
import com.ralvomex.air.fragment.VideoFragment;
import com.ralvomex.air.view.PagerAdapter;
import com.ralvomex.kdcd.R;
import com.ralvomex.kdcd.databinding.ActAlbumBinding;

import java.util.ArrayList;
import java.util.List;

public class AlbumActivity extends BaseActivity implements EasyVideoCallback {

    private ActAlbumBinding mDataBinding;
    /**
     * Index 0 holds ImageFragment and index 1 holds VideoFragment; these are the same indices the
     * radio and page listeners use.
     */
    private List<BaseFragment> fragments = null;
    private PagerAdapter mAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The binding must exist before initController and initListener run, since both reach
        // every view through it.
        mDataBinding = DataBindingUtil.setContentView(this, R.layout.act_album);
        initController();
        initListener();
    }

    private void initController() {
        // The first button is checked before checkListener is attached, so no page change fires;
        // the pager starts on page 0 anyway.
        mDataBinding.radioButtonOne.setChecked(true);
        if (fragments == null) {
            fragments = new ArrayList<>();
        }
        // The list is emptied before refilling, so it holds exactly two fragments however many
        // times this runs.
        if (fragments.size() > 0) {
            fragments.clear();
        }
        fragments.add(new ImageFragment());
        fragments.add(new VideoFragment());
        // The adapter is built only once, with this same list instance.
        if (mAdapter == null) {
            mAdapter = new PagerAdapter(getSupportFragmentManager(), fragments);
        }
        mDataBinding.viewpager.setAdapter(mAdapter);

        // Callbacks must be set on the player before showPlayer starts any playback.
        mDataBinding.player.setCallback(this);
    }

    private void initListener() {
        mDataBinding.ivBack.setOnClickListener(backListener);
        mDataBinding.mSegmentedGroup.setOnCheckedChangeListener(checkListener);
        mDataBinding.viewpager.addOnPageChangeListener(pageChangeListener);
        mDataBinding.ivClose.setOnClickListener(closeListener);
    }

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };

    private View.OnClickListener closeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Playback is stopped only while the player is shown; a hidden player was never
            // started by showPlayer's image branch.
            if (mDataBinding.player.getVisibility() == View.VISIBLE){
                mDataBinding.player.stop();
                mDataBinding.player.setVisibility(View.GONE);
            }
            // Setting null drops the activity's reference to the last decoded image.
            mDataBinding.ivShow.setImageBitmap(null);
            mDataBinding.ivShow.setVisibility(View.GONE);
            mDataBinding.layoutShow.setVisibility(View.GONE);
        }
    };

    private RadioGroup.OnCheckedChangeListener checkListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // A checked radio id maps to a page index: the first button to 0 and the second to 1.
            // Any other id leaves the pager as it is.
            switch (checkedId){
                case R.id.radioButtonOne:
                    mDataBinding.viewpager.setCurrentItem(0);
                    break;
                case R.id.radioButtonTwo:
                    mDataBinding.viewpager.setCurrentItem(1);
                    break;
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // Only SETTLING is handled, when a released swipe is heading to its target page. Page
            // 0 checks the first button and any other page checks the second. That check then
            // fires checkListener, which sets the same page again.
            if (state == ViewPager.SCROLL_STATE_SETTLING) {
                if (mDataBinding.viewpager.getCurrentItem() == 0) {
                    mDataBinding.radioButtonOne.setChecked(true);
                } else {
                    mDataBinding.radioButtonTwo.setChecked(true);
                }
            }
        }
    };

    /**
     * For a video, url is parsed as a Uri and played at once. For an image, url is a file path
     * decoded by BitmapFactory, and a file that cannot be decoded gives null, so the image view
     * shows nothing. Either way the overlay container is made visible.
     */
    public void showPlayer(String url, boolean isVideo){
        if (isVideo){
            mDataBinding.player.setVisibility(View.VISIBLE);
            mDataBinding.ivShow.setVisibility(View.GONE);
            mDataBinding.player.setSource(Uri.parse(url));
            mDataBinding.player.start();
        } else {
            mDataBinding.player.setVisibility(View.GONE);
            mDataBinding.ivShow.setVisibility(View.VISIBLE);
            mDataBinding.ivShow.setImageBitmap(BitmapFactory.decodeFile(url));
        }
        mDataBinding.layoutShow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback pauses whenever the activity leaves the foreground.
        mDataBinding.player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the player's media resources once the activity is gone.
        mDataBinding.player.release();
    }
}
