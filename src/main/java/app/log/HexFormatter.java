package app.log;

import android.content.Intent;
import android.graphics.Point;

import app.printer2.BasePrinter;

/**
 * Callbacks the printing code makes into the app: events, broadcasts, background work, toasts and
 * the cash drawer. The app registers one instance as AppServices.appCallback.
 */
public abstract class HexFormatter {
    public abstract void postSettingEvent(int type, long uid, int value);

    public abstract Point getImageSize();

    public abstract void sendBroadcast(Intent intent);

    public abstract void runInBackground(Runnable runnable);

    public abstract boolean onPrinterStatus(BasePrinter printer, int type, String msg);

    public abstract void postInitEvent();

    public abstract void post(Object eventBusObject);

    public abstract void showToast(String msg);

    public abstract void showPrintWaitToast(int waitTime, int printTimes);

    public abstract boolean hasCashBox();

    public abstract void openDrawer();
}
