/*
 * Shows a splash screen that asks for all manifest permissions on each resume. Once they are
 * granted, it turns Bluetooth off when BLE is supported and starts a one-second countdown. When
 * the countdown ends, it opens MainActivity and finishes. Permission results reach
 * PermissionsManager through onRequestPermissionsResult, which leads to onGranted or onDenied.
 */
package com.ralvomex.air.activity;

import android.app.Activity;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.anthonycr.grant.PermissionsManager;
import com.anthonycr.grant.PermissionsResultAction;
import com.clj.fastble.BleManager;
import com.ralvomex.kdcd.R;
import com.ralvomex.kdcd.databinding.ActWelcomeBinding;

public class WelComeActivity extends Activity {

    private ActWelcomeBinding mDataBinding;
    /**
     * Seconds left. Starting from 2, the first run shows "1s", the next shows "0s", and the third
     * opens MainActivity, about two seconds after the grant. The value is never reset, so a repost
     * continues from whatever count remains.
     */
    private int miao = 2;
    private Handler mHandler = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mDataBinding = DataBindingUtil.setContentView(this, R.layout.act_welcome);
    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // Each run reposts itself one second later until miao reaches 0.
            if (miao > 0) {
                miao--;
                mDataBinding.tvTime.setText(miao + "s");
                mHandler.postDelayed(this, 1000);
            } else {
                Intent intent = new Intent(WelComeActivity.this, MainActivity.class);
                startActivity(intent);
                // The handler is cleared and then nulled after the launch; onDestroy's null check
                // relies on this.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
                finish();
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();

        PermissionsManager.getInstance().requestAllManifestPermissionsIfNecessary(this, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // Bluetooth is disabled only when the device reports BLE support.
                if (BleManager.getInstance().isSupportBle()) {
                    BleManager.getInstance().disableBluetooth();
                }

                // A second grant, on a later resume, restarts the countdown instead of doubling it.
                mHandler.removeCallbacks(runnable);
                mHandler.post(runnable);
            }

            @Override
            public void onDenied(String permission) {
                Toast.makeText(WelComeActivity.this, "Sorry, APP need these permissions to work!", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A countdown still running opens no MainActivity once the splash is gone.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Without this forwarding, the pending PermissionsResultAction would never receive
        // onGranted or onDenied.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

}
