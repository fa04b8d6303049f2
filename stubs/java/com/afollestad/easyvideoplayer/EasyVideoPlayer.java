/*
 * Plays one Uri on a MediaPlayer drawn into a child SurfaceView: setSource releases any old player
 * and prepares a new one asynchronously, a start() before onPrepared waits and runs once prepared,
 * and the display is attached whenever both player and surface exist. Unlike the library, it draws
 * no playback controls and no retry or submit buttons.
 */
package com.afollestad.easyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

/**
 * Stand-in for EasyVideoPlayer (not served): a small video view that plays a Uri with
 * android.media.MediaPlayer on a SurfaceView and reports to its EasyVideoCallback.
 */
public class EasyVideoPlayer extends FrameLayout implements SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnBufferingUpdateListener {

    private MediaPlayer mPlayer;
    private SurfaceHolder mHolder;
    private EasyVideoCallback mCallback;
    private boolean mPrepared;
    private boolean mStartWhenPrepared;

    public EasyVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        SurfaceView surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setCallback(EasyVideoCallback callback) {
        mCallback = callback;
    }

    public void setSource(Uri source) {
        release();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(this);
        mPlayer.setOnCompletionListener(this);
        mPlayer.setOnErrorListener(this);
        mPlayer.setOnBufferingUpdateListener(this);
        if (mHolder != null) {
            mPlayer.setDisplay(mHolder);
        }
        try {
            mPlayer.setDataSource(getContext(), source);
            if (mCallback != null) mCallback.onPreparing(this);
            mPlayer.prepareAsync();
        } catch (Exception e) {
            if (mCallback != null) mCallback.onError(this, e);
        }
    }

    public void start() {
        if (!mPrepared) {
            mStartWhenPrepared = true;
            return;
        }
        mPlayer.start();
        if (mCallback != null) mCallback.onStarted(this);
    }

    public void pause() {
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
            if (mCallback != null) mCallback.onPaused(this);
        }
    }

    public void stop() {
        mStartWhenPrepared = false;
        if (mPrepared) {
            mPlayer.stop();
            mPrepared = false;
        }
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer.isPlaying();
    }

    public void release() {
        mPrepared = false;
        mStartWhenPrepared = false;
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        mPrepared = true;
        if (mCallback != null) mCallback.onPrepared(this);
        if (mStartWhenPrepared) {
            mStartWhenPrepared = false;
            start();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mCallback != null) mCallback.onCompletion(this);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        mPrepared = false;
        if (mCallback != null) mCallback.onError(this, new Exception("MediaPlayer error " + what + ", " + extra));
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        if (mCallback != null) mCallback.onBuffering(percent);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mHolder = holder;
        if (mPlayer != null) mPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mHolder = null;
        if (mPlayer != null) mPlayer.setDisplay(null);
    }
}
