/*
 * Base activity that turns on a translucent status bar on KitKat and later, and keeps the shared
 * ActivityStack in step with the activity lifecycle: it pushes in onCreate and pops in onDestroy.
 * Subclasses also get three helpers: a press-twice exit that ends the whole process, one reused
 * long toast, and a dialog shown only on Samsung devices that leads to the system settings screen.
 */
package com.ralvomex.air.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.Toast;

import com.ralvomex.air.manager.ActivityStack;
import com.ralvomex.air.utils.SystemUtil;
import com.ralvomex.kdcd.R;

public abstract class BaseActivity extends AppCompatActivity {

    protected static final String TAG = "strong_log";
    /**
     * Time of the last "press again" prompt. Starting at 0 means the first call always sees more
     * than 2000 ms elapsed and only shows the prompt.
     */
    private long exitTime = 0;

    private Toast mToastLong;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        // Only an activity that is not already finishing is registered, so the stack holds live
        // screens only.
        if (!isFinishing()) {
            ActivityStack.getInstance().pushActivity(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Removal happens only when the activity is truly finishing. A destroy where isFinishing()
        // is false leaves the entry in the stack.
        if (isFinishing()) {
            ActivityStack.getInstance().popActivity(this);
        }
        super.onDestroy();
    }

    protected void exitApp(Context ctx) {
        // Example: a press at 10000 ms shows the toast and stores 10000. A second press at 11500
        // ms is 1500 ms later, which is not above 2000, so the activity finishes and the process
        // is killed. A press at 12500 ms would show the toast again instead.
        if (System.currentTimeMillis() - exitTime > 2000) {
            Toast.makeText(ctx, "再按一次退出程序", Toast.LENGTH_SHORT).show();
            exitTime = System.currentTimeMillis();
        } else {
            finish();
            try {
                // Waits 200 ms after finish() before the app kills its own process by pid.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @SuppressLint("ShowToast")
    protected void showToast(String text) {
        if (isFinishing()) return;
        // One Toast instance is reused, so rapid calls replace the visible text instead of
        // queueing a new toast each time.
        if (mToastLong != null) {
            mToastLong.setText(text);
        } else {
            mToastLong = Toast.makeText(this, text, Toast.LENGTH_LONG);
        }
        mToastLong.show();
    }

    @SuppressLint("ShowToast")
    protected void showToast(int text) {
        if (isFinishing()) return;
        if (mToastLong != null) {
            // Same as the String overload, but the text comes from a string resource id.
            mToastLong.setText(getResources().getString(text));
        } else {
            mToastLong = Toast.makeText(this, getResources().getString(text), Toast.LENGTH_LONG);
        }
        mToastLong.show();
    }


    protected void checkPhone() {
        //三星手机上提示用户到系统设置中处理相关选项
        if ("samsung".equals(SystemUtil.getDeviceBrand())) {
            new AlertDialog.Builder(BaseActivity.this)
                    .setTitle(R.string.tips)
                    .setMessage(R.string.shutdown_near)
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {

                        }
                    })
                    .setPositiveButton(R.string.go_to_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The generic system settings action opens the main settings page, not
                            // a specific section.
                            Intent intent = new Intent("android.settings.SETTINGS");//指向系统设置页面
                            startActivity(intent);
                        }
                    })
                    .setCancelable(false).show();
        }
    }
}
