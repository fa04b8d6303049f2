/*
 * Shows a live RTSP video feed and turns the on-screen controls into values held by the
 * TimeTaskManager singleton. The RTSP video callback copies each H.264 buffer into a static queue
 * and drives an MP4 recording state machine. A background CamThread polls that queue and calls
 * showBitmap, which decodes a frame into an OpenCV Mat, may run the tracker on a shrunken copy,
 * draws overlays, posts a bitmap to ivBitmap and saves a photo on request. Several buttons set or
 * clear bits of byte 5, while the joysticks, sliders and gyro callback write the other byte
 * fields. Touch points, tracking flags and selected states are set on the UI thread and read by
 * CamThread through plain fields, and RTSP info strings become Handler messages that enable or
 * disable the controls.
 */
package com.ralvomex.air.activity;

import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Toast;

import com.live555.rtsp.RTSPClient;
import com.live555.rtsp.RTSPInfoListener;
import com.live555.rtsp.RTSPVideoListener;
import com.ralvomex.air.base.BaseActivity;
import com.ralvomex.air.config.Appconfig;
import com.ralvomex.air.config.MsgHandler;
import com.ralvomex.air.manager.RZSensorManager;
import com.ralvomex.air.manager.RtspTaskManager;
import com.ralvomex.air.utils.H264DecoderImg;
import com.ralvomex.air.utils.MatUtil;
import com.ralvomex.air.utils.ScreenUtil;
import com.ralvomex.air.utils.SendDataOrder;
import com.ralvomex.air.utils.SoundUtil;
import com.ralvomex.air.utils.TimeTaskManager;
import com.ralvomex.air.utils.TimeUtil;
import com.ralvomex.air.utils.UdpClientConnecter;
import com.ralvomex.air.view.JoystickViewLeft;
import com.ralvomex.air.view.JoystickViewRight;
import com.ralvomex.kdcd.R;
import com.ralvomex.kdcd.databinding.ActMainBinding;
import com.brivavio.jni.AppCameraShooting;
import com.fenvilin.utils.TrackUtil;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class MainActivity extends BaseActivity {
    private ActMainBinding mDataBinding;
    /**
     * Recording state shared with the video callback: -1 idle, 0 start requested, 1 writing, 2
     * stop requested. Only videoListener sets 0 and 2, and only the video callback moves 0 to 1
     * and 2 to -1.
     */
    private int recordStatus = -1;
    /**
     * Count of MSG_SHOW_RECORDING_TIME messages since recording started; it is reset to 0 on both
     * start and stop and formatted by TimeUtil for tvVideoTime.
     */
    private int recordTime = 0;

    /**
     * Set when the finger lifts after a drag larger than 3 px on both axes; showBitmap consumes it
     * once to start the tracker and then clears it.
     */
    private boolean ct_init_flag = false;
    /**
     * True once the tracker has been started; while set, showBitmap tracks and draws on every
     * frame until resetTrackData or a new touch-down clears it.
     */
    private boolean ct_flag = false;
    /**
     * True while a finger moves on ivBitmap, so showBitmap draws the selection box as it is being
     * dragged.
     */
    private boolean ct_draw = false;
    /**
     * Current target box in the coordinates of the frame shrunk by RESIZE_TIME; it is filled from
     * the drag and then handed to the tracker on each tracked frame.
     */
    private Rect mTrackingRect;
    /**
     * Copy of mTrackingRect taken when the tracker starts; it stays fixed while mTrackingRect
     * moves, and both are passed to sendTrackOrder.
     */
    private Rect mTrackInitRect;
    /**
     * mTrackingRect multiplied back up by RESIZE_TIME, used only to draw on the full-size frame.
     */
    private Rect mTrackingDispRect;
    /**
     * Touch-down point on ivBitmap in view pixels; xx and yy hold the latest move point, so the
     * two pairs are opposite corners of the selection.
     */
    private float mx = 0;
    private float my = 0;
    private float xx = 0;
    private float yy = 0;
    private TrackUtil trackUtil;
    /**
     * Display size read in initData; touch coordinates are divided by these to map into the frame,
     * so the mapping matches the picture only where ivBitmap covers the whole display.
     */
    private int disp_width;
    private int disp_height;


    /**
     * Runs on the main thread. The connection codes come from onRTSP. MSG_SHOW_RECORDING_TIME is
     * not sent in this class; it arrives through the handler given to TimeTaskManager in onCreate.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MsgHandler.HANDLER_CONNECT_SUCCESS:
                    setButtonEnable(true);
                    break;
                case MsgHandler.HANDLER_NET_LESS: // RTSP无法连接
                    setButtonEnable(false);
                    // The placeholder image replaces the last decoded frame, which would otherwise
                    // stay on screen while the link is down.
                    mDataBinding.ivBitmap.setImageResource(R.mipmap.launch_bg);
                    break;
                case MsgHandler.HANDLER_CONNECT_FAIL: // RTSP连接失败
                    setButtonEnable(false);
                    break;
                case MsgHandler.MSG_SHOW_RECORDING_TIME: // 录像计时
                    recordTime++;
                    mDataBinding.tvVideoTime.setText(TimeUtil.formatRecordTime(recordTime));
                    break;
            }
        }
    };

    /**
     * On SUCCESS the native AimTrack library is loaded and a new TrackUtil is built, which
     * showBitmap needs before any tracking starts. onResume calls this on every resume, so
     * trackUtil is replaced with a fresh object each time. Other statuses go to
     * BaseLoaderCallback's default handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    // Repeated loadLibrary calls with the same name are ignored by the runtime, so
                    // later resumes do not load the library again.
                    System.loadLibrary("AimTrack");
                    trackUtil = new TrackUtil(MainActivity.this);
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    private View.OnClickListener backListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            exitApp(MainActivity.this);
        }
    };

    /**
     * Refused while recording, and a tap while ivPhoto is still selected is ignored. The selected
     * state is itself the request: showBitmap on CamThread saves the next decoded frame and clears
     * the selection on the UI thread once the file is written.
     */
    private View.OnClickListener photoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDataBinding.ivVideo.isSelected()) {
                showToast(R.string.stop_recording);
                return;
            }

            if (mDataBinding.ivPhoto.isSelected()) {
                return;
            }

            mDataBinding.ivPhoto.setSelected(true);
            // 播放拍照提示音--快门声音
            SoundUtil.shootSound(MainActivity.this);
            // 显示闪光效果
            ScreenUtil.flashScreen(mDataBinding.screenFlash);
        }
    };

    /**
     * This only sets recordStatus; the file itself is opened and closed by the RTSP video callback
     * on the next frame. recordTime is the counter advanced by MSG_SHOW_RECORDING_TIME.
     */
    private View.OnClickListener videoListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDataBinding.ivVideo.isSelected()) {
                mDataBinding.ivVideo.setSelected(false);
                Toast.makeText(MainActivity.this, R.string.stop_recording, Toast.LENGTH_SHORT).show();
                // mp4close runs on the next video callback, not here, and that buffer is not
                // written to the file.
                recordStatus = 2;
                TimeTaskManager.getInstance().stopRecordTask();
                recordTime = 0;
                mDataBinding.tvVideoTime.setText("");
            } else {
                mDataBinding.ivVideo.setSelected(true);
                Toast.makeText(MainActivity.this, R.string.start_recording, Toast.LENGTH_SHORT).show();
                // The next video callback opens the file with mp4init and switches to 1; that
                // buffer itself is not written.
                recordStatus = 0;
                recordTime = 0;
                TimeTaskManager.getInstance().startRecordTask();
            }
        }
    };

    /**
     * Only flips the selected state; nothing here sends a command for it.
     */
    private View.OnClickListener lightListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDataBinding.ivLight.isSelected()) {
                mDataBinding.ivLight.setSelected(false);
            } else {
                mDataBinding.ivLight.setSelected(true);
            }
        }
    };

    /**
     * Toggles bit 0x20 of byte 5 and leaves the other bits alone: OR with 0x20 sets it, and AND
     * with 0xDF, its complement, clears it. For a byte 5 of 0x12, selecting gives 0x32 and
     * deselecting returns 0x12.
     */
    private View.OnClickListener speedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDataBinding.ivSpeed.isSelected()) {
                mDataBinding.ivSpeed.setSelected(false);
                TimeTaskManager.getInstance().setAndByte5((byte) 0xDF); // 清除0x20
            } else {
                mDataBinding.ivSpeed.setSelected(true);
                TimeTaskManager.getInstance().setOrByte5((byte) 0x20); // 设置0x20
            }
        }
    };

    /**
     * Holds bit 0x40 of byte 5 for one second and then clears it with 0xBF. Taps during that
     * second are ignored because the button stays selected, so no second timer is started. The
     * Handler is created on the main thread, so the reset also runs there.
     */
    private View.OnClickListener oneKeyBackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDataBinding.ivOnekeyback.isSelected()) {
                return;
            }

            mDataBinding.ivOnekeyback.setSelected(true);
            TimeTaskManager.getInstance().setOrByte5((byte) 0x40);
            // 1秒之后恢复
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mDataBinding.ivOnekeyback.setSelected(false);
                    TimeTaskManager.getInstance().setAndByte5((byte) 0xBF); // 清除0x40
                }
            }, 1 * 1000);
        }
    };

    /**
     * Created on entering gyro mode, released and nulled on leaving it, and also released in
     * onDestroy.
     */
    private RZSensorManager rzSensorManager;

    /**
     * Refused while follow mode (ivJoyOrTrack) or eye mode is on. Entering registers
     * rzSensorCallBack, which initListener assigns during onCreate, so it is already set when a
     * click arrives.
     */
    private View.OnClickListener gyroListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDataBinding.ivJoyOrTrack.isSelected()) {
                showToast(R.string.exit_follow_me);
                return;
            } else if (mDataBinding.ivEye.isSelected()) {
                showToast(R.string.exit_eye);
                return;
            }

            if (mDataBinding.ivGyro.isSelected()) {
                mDataBinding.ivGyro.setSelected(false);
                if (rzSensorManager != null) {
                    rzSensorManager.releaseRZSensor();

                    rzSensorManager = null;
                }
            } else {
                mDataBinding.ivGyro.setSelected(true);
                if (rzSensorManager == null) {
                    rzSensorManager = new RZSensorManager(MainActivity.this);
                }
                rzSensorManager.setRZSensorCallBack(rzSensorCallBack);
            }
        }
    };

    /**
     * Refused in follow mode. Eye mode hides both joysticks and all four sliders, and leaving it
     * shows them again; each side changes only when its joystick is currently in the opposite
     * visibility.
     */
    private View.OnClickListener eyeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDataBinding.ivJoyOrTrack.isSelected()) {
                showToast(R.string.exit_follow_me);
                return;
            }

            if (mDataBinding.ivEye.isSelected()) {
                mDataBinding.ivEye.setSelected(false);
                if (!mDataBinding.ivJoyOrTrack.isSelected()) {
                    if (mDataBinding.viewJoyLeft.getVisibility() == View.GONE) { // 手柄显示的时候才显示
                        mDataBinding.viewJoyLeft.setVisibility(View.VISIBLE);
                        mDataBinding.lbseekBar.setVisibility(View.VISIBLE);
                        mDataBinding.lseekBar.setVisibility(View.VISIBLE);
                    }
                    if (mDataBinding.viewJoyRight.getVisibility() == View.GONE) { // 手柄显示的时候才显示
                        mDataBinding.viewJoyRight.setVisibility(View.VISIBLE);
                        mDataBinding.rbseekBar.setVisibility(View.VISIBLE);
                        mDataBinding.rseekBar.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mDataBinding.ivEye.setSelected(true);
                if (!mDataBinding.ivJoyOrTrack.isSelected()) {
                    if (mDataBinding.viewJoyLeft.getVisibility() == View.VISIBLE) { // 手柄显示的时候才显示
                        mDataBinding.viewJoyLeft.setVisibility(View.GONE);
                        mDataBinding.lbseekBar.setVisibility(View.GONE);
                        mDataBinding.lseekBar.setVisibility(View.GONE);
                    }
                    if (mDataBinding.viewJoyRight.getVisibility() == View.VISIBLE) { // 手柄显示的时候才显示
                        mDataBinding.viewJoyRight.setVisibility(View.GONE);
                        mDataBinding.rbseekBar.setVisibility(View.GONE);
                        mDataBinding.rseekBar.setVisibility(View.GONE);
                    }
                }
            }
        }
    };

    /**
     * Toggles bit 0x10 of byte 5: OR with 0x10 sets it and AND with 0xEF clears only that bit.
     */
    private View.OnClickListener headModeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDataBinding.ivHeadMode.isSelected()) {
                mDataBinding.ivHeadMode.setSelected(false);
                TimeTaskManager.getInstance().setAndByte5((byte) 0xEF); // 清除0x10
            } else {
                mDataBinding.ivHeadMode.setSelected(true);
                TimeTaskManager.getInstance().setOrByte5((byte) 0x10);
            }
        }
    };

    /**
     * Only flips the selected state; showBitmap reads it to pass each frame through
     * MatUtil.mergeCols, unless follow mode is on, which takes precedence.
     */
    private View.OnClickListener view3DListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDataBinding.iv3d.isSelected()) {
                mDataBinding.iv3d.setSelected(false);
            } else {
                mDataBinding.iv3d.setSelected(true);

            }
        }
    };

    /**
     * Refused while eye, gyro or 3D mode is on. Entering follow mode resets the tracking bytes,
     * shows the tracking panel and hides the joysticks and three sliders. Leaving it resets the
     * joystick bytes and the touch state, so a later entry starts with no old selection and no
     * running tracker.
     */
    private View.OnClickListener stickTrackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDataBinding.ivEye.isSelected()) {
                showToast(R.string.exit_eye);
                return;
            } else if (mDataBinding.ivGyro.isSelected()) {
                showToast(R.string.exit_gyro);
                return;
            } else if (mDataBinding.iv3d.isSelected()) {
                showToast(R.string.exit_vr);
                return;
            }

            if (mDataBinding.ivJoyOrTrack.isSelected()) {
                // 信号关闭，必须清除辅助通道
                TimeTaskManager.getInstance().resetJoyBytes();
                resetTrackData();
                mDataBinding.ivJoyOrTrack.setSelected(false);
                mDataBinding.layoutTrackType.setVisibility(View.GONE);
                mDataBinding.lbseekBar.setVisibility(View.VISIBLE);
                mDataBinding.rseekBar.setVisibility(View.VISIBLE);
                mDataBinding.rbseekBar.setVisibility(View.VISIBLE);

                mDataBinding.viewJoyLeft.setVisibility(View.VISIBLE);
                mDataBinding.viewJoyRight.setVisibility(View.VISIBLE);
            } else {
                TimeTaskManager.getInstance().resetTrackingBytes();
                mDataBinding.ivJoyOrTrack.setSelected(true);
                mDataBinding.layoutTrackType.setVisibility(View.VISIBLE);
                mDataBinding.lbseekBar.setVisibility(View.GONE);
                mDataBinding.rseekBar.setVisibility(View.GONE);
                mDataBinding.rbseekBar.setVisibility(View.GONE);

                mDataBinding.viewJoyLeft.setVisibility(View.GONE);
                mDataBinding.viewJoyRight.setVisibility(View.GONE);
            }
        }
    };

    private AdapterView.OnItemSelectedListener itemSelectListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            switch (i) {
                case 0:
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    /**
     * Selected means started: showBitmap then sends track orders and stops sending its fixed UDP
     * strings. Deselecting also clears the touch and tracker flags, so tracking stays off until a
     * new box is dragged.
     */
    private View.OnClickListener onStartTrackListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDataBinding.btnStartTrack.isSelected()) {
                mDataBinding.btnStartTrack.setSelected(false);
                mDataBinding.btnStartTrack.setText("Start");
                resetTrackData();
            } else {
                mDataBinding.btnStartTrack.setSelected(true);
                mDataBinding.btnStartTrack.setText("Reset");
            }
        }
    };

    /**
     * Only sets a flag in Appconfig; in follow mode showBitmap reads it on each frame to choose
     * which of its two fixed UDP strings to send.
     */
    private View.OnClickListener onCameraUpListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Appconfig.getInstance().setCardRecording(true);
        }
    };

    /**
     * Clears the flag that onCameraUpListener sets.
     */
    private View.OnClickListener onCameraDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Appconfig.getInstance().setCardRecording(false);
        }
    };

    /**
     * Ignored in eye or follow mode. Besides swapping the two joystick images, the selected state
     * of ivLrhandswitch is read by every joystick and slider listener to decide which byte or
     * slider value it writes.
     */
    private View.OnClickListener onLRSwitchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mDataBinding.ivEye.isSelected() || mDataBinding.ivJoyOrTrack.isSelected()) {
                return;
            }

            if (mDataBinding.ivLrhandswitch.isSelected()) {
                mDataBinding.ivLrhandswitch.setSelected(false);
                mDataBinding.viewJoyLeft.setBackgroundImg(0);
                mDataBinding.viewJoyRight.setBackgroundImg(1);

            } else {
                mDataBinding.ivLrhandswitch.setSelected(true);
                mDataBinding.viewJoyLeft.setBackgroundImg(1);
                mDataBinding.viewJoyRight.setBackgroundImg(0);
            }
        }
    };

    /**
     * The low four bits of byte 5 carry one command at a time: AND with 0xF0 clears them and OR
     * sets exactly one. For byte 5 = 0x35, selecting gives 0x30 and then 0x31, while deselecting
     * gives 0x32. setValidDataNum(0) comes first each time, as in the stop and calibration
     * handlers. Tapping also deselects btnStartTrack, which stops the track orders sent from
     * showBitmap.
     */
    private View.OnClickListener onFlyUpDownListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mDataBinding.btnStartTrack.setSelected(false);

            // 信号关闭，必须清除辅助通道
            TimeTaskManager.getInstance().resetJoyBytes();

            if (mDataBinding.ivFlyUpdown.isSelected()) {
                mDataBinding.ivFlyUpdown.setSelected(false);
                TimeTaskManager.getInstance().setValidDataNum(0);
                TimeTaskManager.getInstance().setAndByte5((byte) 0xF0);
                TimeTaskManager.getInstance().setOrByte5((byte) 0x02);
            } else {
                mDataBinding.ivFlyUpdown.setSelected(true);
                TimeTaskManager.getInstance().setValidDataNum(0);
                TimeTaskManager.getInstance().setAndByte5((byte) 0xF0);
                TimeTaskManager.getInstance().setOrByte5((byte) 0x01);
            }
        }
    };

    /**
     * Uses the same low-nibble scheme with 0x04. Returning true marks the long press as handled,
     * so the click listener does not also run when the finger lifts.
     */
    private View.OnLongClickListener onFlyStopListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            mDataBinding.ivFlyUpdown.setSelected(true);
            TimeTaskManager.getInstance().setValidDataNum(0);
            TimeTaskManager.getInstance().setAndByte5((byte) 0xF0);
            TimeTaskManager.getInstance().setOrByte5((byte) 0x04);
            return true;
        }
    };

    /**
     * Uses the same low-nibble scheme with 0x08; no selected state is kept, and nothing here
     * clears the bit.
     */
    private View.OnClickListener onJiaoZhengListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TimeTaskManager.getInstance().setValidDataNum(0);
            TimeTaskManager.getInstance().setAndByte5((byte) 0xF0);
            TimeTaskManager.getInstance().setOrByte5((byte) 0x08);
        }
    };

    private View.OnClickListener albumListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Refused while recording.
            if (mDataBinding.ivVideo.isSelected()) {
                showToast(R.string.exit_video);
                return;
            }

            startActivity(new Intent(MainActivity.this, AlbumActivity.class));
        }
    };

    private RZSensorManager.RZSensorCallBack rzSensorCallBack;

    /**
     * Counts tracked frames, and the tracker runs only when the count is even. It wraps from 101
     * to 0, so the run 98 track, 99 skip, 100 track, 0 track gives two tracked frames in a row
     * once per wrap.
     */
    int trackTemp = 0;
    /**
     * Shrink factor per side for the tracker copy. A 1280x720 frame becomes 213x120, since 1280 /
     * 6 truncates to 213. Scaling a box back multiplies by 6, so positions on the big frame can be
     * off by up to 5 pixels.
     */
    int RESIZE_TIME = 6;

    /**
     * Static, so it is shared by every instance. putcamdata uses offer, so when all 1024 slots are
     * full a new buffer is dropped instead of blocking the RTSP callback thread.
     */
    private static BlockingQueue<byte[]> h264dataQueue = new ArrayBlockingQueue<byte[]>(
            1024);

    /**
     * volatile so the loop in CamThread sees the null written on the UI thread in onDestroy and
     * stops.
     */
    private static volatile Thread camThread;

    /**
     * Stays false until the first CamThread starts, so putcamdata drops any buffers that arrive
     * before then; nothing in this class sets it back to false.
     */
    private static boolean putcamdataflag = false;

    /**
     * Polls the queue and sleeps 10 ms when it is empty. Exceptions are caught per buffer so one
     * bad frame does not end the loop, which ends once onDestroy clears camThread.
     */
    private class CamThread extends Thread {
        @Override
        public void run() {
            super.run();

            putcamdataflag = true;

            // Comparing with this, not with null, also stops an older thread once the field holds
            // a newer one.
            while (camThread == this) {
                try {
                    byte[] compressData = h264dataQueue.poll();
                    if (null == compressData) {
                        Thread.sleep(10);
                        continue;
                    }
                    if (putcamdataflag) {
                        // showBitmap runs here, off the UI thread; it changes views only through
                        // runOnUiThread but reads selected states directly.
                        showBitmap(compressData, compressData.length);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    private H264DecoderImg h264DecoderImg;

    /**
     * h264DecoderImg must exist before CamThread starts, because showBitmap decodes with it.
     * initListener also assigns rzSensorCallBack before any gyro click can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataBinding = DataBindingUtil.setContentView(this, R.layout.act_main);
        h264DecoderImg = new H264DecoderImg();
        initData();

        // camThread is static and started only when null; onDestroy clears it, so each activity
        // gets its own decode thread.
        if (camThread == null) {
            camThread = new CamThread();
            camThread.start();
        }

        // 1.初始化RTSP
        initRTSP();
        // 2.初始化点击监听事件
        initListener();
        // 3.设置Handler
        TimeTaskManager.getInstance().setHandleCallBack(mHandler);
        // 4.检测手机
        checkPhone();
    }

    /**
     * FLAG_KEEP_SCREEN_ON keeps the display from timing out while the feed is watched without
     * touches.
     */
    @Override
    protected void onStart() {
        Window window = this.getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        super.onStart();
    }

    /**
     * The three rectangles start empty, so the drawing and tracking code never sees null. The
     * display size is read only once here.
     */
    private void initData() {
        mTrackingRect = new Rect(0, 0, 0, 0);
        mTrackInitRect = new Rect(0, 0, 0, 0);
        mTrackingDispRect = new Rect(0, 0, 0, 0);

        disp_width = getWindowManager().getDefaultDisplay().getWidth();
        disp_height = getWindowManager().getDefaultDisplay().getHeight();
    }

    private void initRTSP() {
        // 视频回调
        RTSPClient.setRTSPVideoListener(new RTSPVideoListener() {
            @Override
            public void videoCallBack(byte[] data, int iLen) {

                Log.e("SPS-PPS:", Arrays.toString(data));
                // Every received buffer is queued for display, as a copy of its iLen valid bytes,
                // whatever the recording state.
                makeSpsPps(Arrays.copyOf(data, iLen));
                // Each buffer moves the state machine at most one step. Starting takes one buffer
                // to open the file through mp4init at Appconfig's video path, and only later
                // buffers are packed, each copied to exactly iLen bytes. Stopping closes the file
                // on the next buffer and returns the state to -1.
                if (recordStatus == 1) { // 已开始,写入文件
                    byte[] frameData = new byte[iLen];
                    System.arraycopy(data, 0, frameData, 0, frameData.length);
                    AppCameraShooting.mp4packVideo(frameData, frameData.length, 1);
                } else if (recordStatus == 0) { // 准备开始
                    AppCameraShooting.mp4init(Appconfig.getInstance().getVideo(), 1);
                    recordStatus = 1;
                } else if (recordStatus == 2) { // 停止
                    AppCameraShooting.mp4close();
                    recordStatus = -1;
                }

                // 清空
                TimeTaskManager.getInstance().resetDropFrames();
            }
        });
        // 信息回调
        RTSPClient.setRTSPInfoListener(new RTSPInfoListener() {
            @Override
            public void infoCallBack(String msg) {
                onRTSP(msg);
            }
        });
        // 启动RTSP接收线程
        RtspTaskManager.getInstance().startRTSP();

        // 启动定时操作任务
        TimeTaskManager.getInstance();
    }

    // 根据返回信息控制RTSP异常时操作状态
    private void onRTSP(String msg) {
        // Runs on whatever thread the RTSP library calls back on, so it only posts messages and
        // leaves view changes to mHandler. Only these three exact strings are acted on; any other
        // text is ignored.
        if (msg == null || "".equals(msg)) {
            return;
        }

        if ("Connect Success".equals(msg)) {
            mHandler.sendEmptyMessage(MsgHandler.HANDLER_CONNECT_SUCCESS);
        } else if ("Network is unreachable".equals(msg)) {
            mHandler.sendEmptyMessage(MsgHandler.HANDLER_NET_LESS);
        } else if ("Connect Fail".equals(msg)) {
            mHandler.sendEmptyMessage(MsgHandler.HANDLER_CONNECT_FAIL);
        }
    }

    // 初始化点击监听
    private void initListener() {
        // 返回
        mDataBinding.ivBack.setOnClickListener(backListener);
        // 拍照
        mDataBinding.ivPhoto.setOnClickListener(photoListener);
        // 录像
        mDataBinding.ivVideo.setOnClickListener(videoListener);
        // 灯光
        mDataBinding.ivLight.setOnClickListener(lightListener);
        // 加速
        mDataBinding.ivSpeed.setOnClickListener(speedListener);
        // 一键返航
        mDataBinding.ivOnekeyback.setOnClickListener(oneKeyBackListener);
        // 手机体感
        mDataBinding.ivGyro.setOnClickListener(gyroListener);
        // 第一视角
        mDataBinding.ivEye.setOnClickListener(eyeListener);
        // 无头模式
        mDataBinding.ivHeadMode.setOnClickListener(headModeListener);
        // 3D显示
        mDataBinding.iv3d.setOnClickListener(view3DListener);
        // 摇杆和定点追踪
        mDataBinding.ivJoyOrTrack.setOnClickListener(stickTrackListener);
        mDataBinding.spinner.setOnItemSelectedListener(itemSelectListener);
        mDataBinding.btnStartTrack.setOnClickListener(onStartTrackListener);
        // 上下翻
        mDataBinding.ivCameranUp.setOnClickListener(onCameraUpListener);
        mDataBinding.ivCameranDown.setOnClickListener(onCameraDownListener);
        // 左右切换
        mDataBinding.ivLrhandswitch.setOnClickListener(onLRSwitchListener);
        // 起飞
        mDataBinding.ivFlyUpdown.setOnClickListener(onFlyUpDownListener);
        mDataBinding.ivFlyUpdown.setOnLongClickListener(onFlyStopListener);
        // 校正
        mDataBinding.ivJiaozheng.setOnClickListener(onJiaoZhengListener);
        // 相册
        mDataBinding.ivAlbum.setOnClickListener(albumListener);


        // Casting to byte keeps the low 8 bits, so 200 becomes -56 and 255 becomes -1;
        // TimeTaskManager receives the raw bytes. x always goes to Byte4, and where y goes depends
        // on ivLrhandswitch.
        mDataBinding.viewJoyLeft.setJoystickChangeListener(new JoystickViewLeft.JoystickChangeListener() {
            @Override
            public void onJoystickChanged(boolean isTouch, int x, int y) {
                if (mDataBinding.ivLrhandswitch.isSelected()) { // 在左，无档位，y-->Byte2
                    TimeTaskManager.getInstance().setByte2((byte) y);
                    TimeTaskManager.getInstance().setByte4((byte) x);
                } else { // 在右, x-->Byte4, y-->Byte3
                    TimeTaskManager.getInstance().setByte3((byte) y);
                    TimeTaskManager.getInstance().setByte4((byte) x);
                }

            }
        });
        // x always goes to Byte1; y goes to Byte3 when ivLrhandswitch is selected and to Byte2
        // otherwise. Together with the left stick, the two sticks never write the same byte in
        // either layout.
        mDataBinding.viewJoyRight.setRJoystickChangeListener(new JoystickViewRight.RJoystickChangeListener() {
            @Override
            public void onJoystickChanged(boolean isTouch, int x, int y) {
                if (mDataBinding.ivLrhandswitch.isSelected()) { // 在左，x-->Byte1
                    TimeTaskManager.getInstance().setByte1((byte) x);
                    TimeTaskManager.getInstance().setByte3((byte) y);
                } else {// 在右, x-->Byte1, y-->Byte2
                    TimeTaskManager.getInstance().setByte1((byte) x);
                    TimeTaskManager.getInstance().setByte2((byte) y);
                }
            }
        });
        // 左侧方向键的滚动条
        mDataBinding.lseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Shifts the progress so that 10 is the centre: progress 10 sends 0, 0 sends -10
                // and 15 sends 5. With ivLrhandswitch selected this bar sets the right slider
                // value instead of the left one, mirroring rseekBar.
                int i = progress - 10;
                if (mDataBinding.ivLrhandswitch.isSelected()) { // 在左
                    TimeTaskManager.getInstance().setrSliderValue(i);
                } else {
                    TimeTaskManager.getInstance().setlSliderValue(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 左下方的滚动条
        mDataBinding.lbseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same shift by 10; in the swapped layout this bar feeds the right-bottom value,
                // mirroring rbseekBar.
                int i = progress - 10;
                if (mDataBinding.ivLrhandswitch.isSelected()) { // 在左
                    TimeTaskManager.getInstance().setrbSliderValue(i);
                } else {
                    TimeTaskManager.getInstance().setlbSliderValue(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 右侧的滚动条
        mDataBinding.rseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same shift by 10; the swapped layout sends this bar to the left value.
                int i = progress - 10;
                if (mDataBinding.ivLrhandswitch.isSelected()) { // 在左
                    TimeTaskManager.getInstance().setlSliderValue(i);
                } else {
                    TimeTaskManager.getInstance().setrSliderValue(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // 右下方的滚动条
        mDataBinding.rbseekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same shift by 10; the swapped layout sends this bar to the left-bottom value.
                int i = progress - 10;
                if (mDataBinding.ivLrhandswitch.isSelected()) { // 在左
                    TimeTaskManager.getInstance().setlbSliderValue(i);
                } else {
                    TimeTaskManager.getInstance().setrbSliderValue(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Ignored unless gyro mode is on. The axes cross over: sensor y goes to Byte1 and x goes
        // to Byte2, each cut to its low 8 bits.
        rzSensorCallBack = new RZSensorManager.RZSensorCallBack() {
            @Override
            public void sensorCallBack(int x, int y) {
                if (mDataBinding.ivGyro.isSelected()) {
                    TimeTaskManager.getInstance().setByte1((byte) y);
                    TimeTaskManager.getInstance().setByte2((byte) x);
                }
            }
        };

        // Returning true claims the gesture, so MOVE and UP events keep arriving. A new touch-down
        // clears ct_flag and ct_init_flag, which stops any running track until a new box is
        // released.
        mDataBinding.ivBitmap.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mx = motionEvent.getX();
                        my = motionEvent.getY();
                        // A tap with no move keeps the far corner on the press point.
                        xx = mx;
                        yy = my;
                        ct_flag = false;
                        ct_init_flag = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        xx = motionEvent.getX();
                        yy = motionEvent.getY();
                        ct_draw = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        ct_draw = false;
                        // The box must exceed 3 view pixels on both axes, so a 50 by 2 pixel drag
                        // starts no tracking. ct_draw is cleared in either case, so the drag box
                        // stops being drawn.
                        if (Math.abs(mx - xx) > 3 && Math.abs(my - yy) > 3) {
                            ct_init_flag = true;
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });


    }

    @Override
    public void onResume() {
        super.onResume();

        // initDebug succeeds when OpenCV is packaged with the app, and the callback is then called
        // directly; otherwise the async loader for version 3.2.0 reports back later.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync("3.2.0", this, mLoaderCallback);
        } else {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

    }

    /**
     * Clears only the touch points and flags; the rectangles keep their last values until the next
     * drag overwrites them.
     */
    private void resetTrackData() {
        ct_init_flag = false;
        ct_flag = false;
        ct_draw = false;
        mx = 0;
        my = 0;
        xx = 0;
        yy = 0;
    }

    /**
     * 设置所有按钮可用或不可用，
     * 可用：RTSP连接成功后
     * 不可用：RTSP网络不可达或连接失败时
     */
    private void setButtonEnable(boolean enable) {
        // ivBack, ivAlbum, the camera up and down buttons and btnStartTrack are not in this list,
        // so they stay usable whatever the connection state.
        mDataBinding.ivPhoto.setEnabled(enable);
        mDataBinding.ivVideo.setEnabled(enable);
        mDataBinding.ivLight.setEnabled(enable);
        mDataBinding.ivSpeed.setEnabled(enable);
        mDataBinding.ivOnekeyback.setEnabled(enable);
        mDataBinding.ivGyro.setEnabled(enable);
        mDataBinding.ivEye.setEnabled(enable);
        mDataBinding.ivHeadMode.setEnabled(enable);
        mDataBinding.iv3d.setEnabled(enable);
        mDataBinding.ivJoyOrTrack.setEnabled(enable);
        mDataBinding.ivLrhandswitch.setEnabled(enable);
        mDataBinding.ivFlyUpdown.setEnabled(enable);
        mDataBinding.ivJiaozheng.setEnabled(enable);
    }

    // 重写返回键的监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handles back the same way as ivBack; returning true stops the default handling, which
        // would otherwise finish the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exitApp(MainActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RTSPClient.stop();
        // The decode thread draws into this activity's views, so it ends here and the next
        // activity starts its own.
        camThread = null;
        if (rzSensorManager != null) {
            rzSensorManager.releaseRZSensor();
        }
    }


    /*H264*/
    public void makeSpsPps(byte spspps[]) {
        // Forwards every buffer the video callback hands over, not only parameter sets, to the
        // decode queue.
        putcamdata(spspps);
    }


    /*H264*/
    private void putcamdata(byte data[]) {
        // offer returns false instead of throwing when the queue is full, so a full queue drops
        // the buffer without notice.
        if (putcamdataflag) {
            try {
                h264dataQueue.offer(data);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Decodes one buffer on CamThread and skips a null, empty or under-100-px-wide Mat, drawing
     * nothing for it. Follow mode is checked before 3D, so at most one of the two branches runs.
     * The finished Mat is shown and, when ivPhoto is selected, also saved, so photos include any
     * drawn boxes or merged frame.
     */
    private void showBitmap(byte[] inData, int inLen) {
        Mat mat = h264DecoderImg.decode(inData, inLen);

        if (mat == null || mat.empty()) {
            return;
        }

        if (mat.width() < 100) {
            return;
        }

        if (mDataBinding.ivJoyOrTrack.isSelected()) {
            // The tracker and the box maths work on this shrunk copy, while the boxes are drawn on
            // the full-size mat that is displayed.
            Mat mat_clone = mat.clone();
            // 图片缩小
            Imgproc.resize(mat_clone, mat_clone, new Size(mat_clone.cols() / RESIZE_TIME, mat_clone.rows() / RESIZE_TIME));

            if (ct_draw) {
                // Maps view pixels into the shrunk frame. With a 1920 px wide display and a 213 px
                // wide copy, a touch at x 960 gives 960 * 213 / 1920 = 106.5, stored as 106, which
                // is drawn at 636 on the full frame.
                float left = mx * mat_clone.cols() / disp_width;
                float top = my * mat_clone.rows() / disp_height;

                float right = xx * mat_clone.cols() / disp_width;
                float bottom = yy * mat_clone.rows() / disp_height;

                // Taking the smaller value of each pair lets the box be dragged in any direction
                // while width and height stay non-negative.
                if (left > right) {
                    mTrackingRect.x = (int) right;
                } else {
                    mTrackingRect.x = (int) left;
                }
                if (top > bottom) {
                    mTrackingRect.y = (int) bottom;
                } else {
                    mTrackingRect.y = (int) top;
                }
                mTrackingRect.width = (int) Math.abs(right - left);
                mTrackingRect.height = (int) Math.abs(bottom - top);

                // 转化为在大图像上的矩形框
                mTrackingDispRect.x = mTrackingRect.x * RESIZE_TIME;
                mTrackingDispRect.y = mTrackingRect.y * RESIZE_TIME;
                mTrackingDispRect.width = mTrackingRect.width * RESIZE_TIME;
                mTrackingDispRect.height = mTrackingRect.height * RESIZE_TIME;

                // 画出选择的目标框
                Imgproc.rectangle(mat, new Point(mTrackingDispRect.x, mTrackingDispRect.y),
                        new Point(mTrackingDispRect.x + mTrackingDispRect.width,
                                mTrackingDispRect.y + mTrackingDispRect.height),
                        new Scalar(0xff, 0x00, 0x00, 0xff), 1);
            }
            // Runs once per released drag: the box is frozen into mTrackInitRect, the tracker is
            // started on the shrunk frame, and ct_flag switches to per-frame tracking. Clearing
            // ct_draw stops the selection box from being drawn over the tracked one.
            if (ct_init_flag) {
                ct_draw = false;
                ct_init_flag = false;

                mTrackInitRect.x = mTrackingRect.x;
                mTrackInitRect.y = mTrackingRect.y;
                mTrackInitRect.width = mTrackingRect.width;
                mTrackInitRect.height = mTrackingRect.height;

                // 初始化Track
                trackUtil.initTrackJNI(mat_clone, mTrackInitRect);
                SendDataOrder.getInstance().setTrackDataFilter();
                ct_flag = true;
            }
            // The tracker is handed mTrackingRect, and that same object is then sent, scaled and
            // drawn, with a different Scalar from the one used for the selection box.
            if (ct_flag) {
                if (trackTemp % 2 == 0) {
                    trackUtil.processFrameTrackJNI(mat_clone, mTrackingRect);
                }
                trackTemp++;
                if (trackTemp > 100) {
                    trackTemp = 0;
                }
                // 发送Track命令--需要进行变换
                if (mDataBinding.btnStartTrack.isSelected()) {
                    SendDataOrder.getInstance().sendTrackOrder(mTrackingRect, mTrackInitRect, mat_clone.cols(), mat_clone.rows());
                }
                // 转化为在大图像上的矩形框
                mTrackingDispRect.x = mTrackingRect.x * RESIZE_TIME;
                mTrackingDispRect.y = mTrackingRect.y * RESIZE_TIME;
                mTrackingDispRect.width = mTrackingRect.width * RESIZE_TIME;
                mTrackingDispRect.height = mTrackingRect.height * RESIZE_TIME;
                // 画出跟踪目标框
                Imgproc.rectangle(mat, new Point(mTrackingDispRect.x, mTrackingDispRect.y),
                        new Point(mTrackingDispRect.x + mTrackingDispRect.width,
                                mTrackingDispRect.y + mTrackingDispRect.height),
                        new Scalar(0x00, 0xff, 0x00, 0xff), 1);
            }

            // In follow mode without a started track, each decoded frame sends one of two fixed
            // strings, chosen by the flag that the camera up and down buttons set.
            if (mDataBinding.btnStartTrack.isSelected()) {
                // 跟踪状态下普通通道不发送数据

            } else {
                if (Appconfig.getInstance().getCardRecording()) {
                    UdpClientConnecter.getInstance().sendStr("FF FA 64 FA 00 FA 00 FF ");
                } else {
                    UdpClientConnecter.getInstance().sendStr("FE FA 64 FA 00 FA 00 FF ");
                }
            }

        } else if (mDataBinding.iv3d.isSelected()) {
            // 调整图像显示效果
            mat = MatUtil.mergeCols(mat, mat);
        }

        // mat --> bitmap
        final Bitmap dispBitmap = Bitmap.createBitmap(mat.width(),
                mat.height(), Bitmap.Config.RGB_565);
        Utils.matToBitmap(mat, dispBitmap);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDataBinding.ivBitmap.setImageBitmap(dispBitmap);
                mDataBinding.ivBitmap.invalidate();
            }
        });

        // The saved image is the displayed frame with its overlays, doubled on each side, so
        // 1280x720 becomes 2560x1440, written as JPEG at quality 100 to Appconfig's photo path.
        // The selection is cleared only after a successful write; after an exception ivPhoto stays
        // selected and the next frame tries again.
        if (mDataBinding.ivPhoto.isSelected()) {
            Mat mat_clone = mat.clone();
            // 图片放大
            Imgproc.resize(mat_clone, mat_clone, new Size(mat_clone.cols() * 2, mat_clone.rows() * 2));

            final Bitmap photoBitmap = Bitmap.createBitmap(mat_clone.width(),
                    mat_clone.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(mat_clone, photoBitmap);

            try {
                FileOutputStream fos = new FileOutputStream(Appconfig.getInstance().getPhoto());
                photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDataBinding.ivPhoto.setSelected(false);
                    }
                });
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

}
