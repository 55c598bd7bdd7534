/*
 * Unbound service whose only work happens when the app's task is removed from recents: it logs the
 * event, releases ManagerApp's launch helper, exits the app and then stops itself.
 */
package cn.valririo.www.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.log.AppLogger;

import cn.valririo.www.app.ManagerApp;

public class ClosingService extends Service {

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Returns null, so clients cannot bind.
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        AppLogger.getInstance().logMessage("\u7a0b\u5e8f\u5728\u6700\u8fd1\u4efb\u52a1\u5217\u8868\u88ab\u5220\u9664");
        ManagerApp.launchHelper.release();
        ManagerApp.exitApp();
        stopSelf();
    }

}
