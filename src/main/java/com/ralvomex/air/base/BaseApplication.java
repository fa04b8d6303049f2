/*
 * Application class that initialises the BLE manager when the process starts and stores itself in
 * a static field. Other code reads that field through getApplication(), which returns null until
 * onCreate has run.
 */
package com.ralvomex.air.base;

import android.app.Application;

import com.clj.fastble.BleManager;

public class BaseApplication extends Application {

    private static BaseApplication _application;

    @Override
    public void onCreate() {
        super.onCreate();
        //核心设备管理器 初始化 -Gatt
        BleManager.getInstance().init(this);
        _application = this;
    }

    public synchronized static BaseApplication getApplication() {
        return _application;
    }

}
