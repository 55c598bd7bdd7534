/*
 * Gets weight from a separate weighing-service app through Android service binding, not a serial
 * port. openPort checks that the service package is installed, binds through
 * WeightServiceConnection and starts a daemon PollThread. onServiceConnected stores the IWeight
 * proxy; PollThread reads it every 300 ms and turns net and tare into BigDecimal with formatWeight
 * before calling postWeight. isAvailable and supportsPathSelect forward setZero and setTare while
 * the service is bound. closePort sets stopped and unbinds, which ends the poll loop.
 */
package hardware.scale;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.valririo.www.app.ManagerApp;
import app.log.AppLogger;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import log.Logger2;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.AmountUtils;

import com.thyb.weightservice.IWeight;
import com.thyb.weightservice.Weight;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * {@link ThybScale} 太航牌绑定电子秤等的通信机制
 *
 */
public class ThybScale extends BaseScaleDriver {

    private IWeight weightService;
    private WeightServiceConnection connection;
    private PollThread pollThread;
    /**
     * Read by PollThread on each pass; set by closePort and when the package is missing.
     */
    private boolean stopped = false;
    private BigDecimal tareValue;
    private final byte[] protocolFrame = new byte[]{
            (byte) 0x02,
            (byte) 0x81,
            '0',
            '0',
            '0',
            (byte) 0x03,
            '1',
            '1'
    };

    DecimalFormat intFormat = new DecimalFormat("#0");
    DecimalFormat oneDecimalFormat = new DecimalFormat("#0.0");
    DecimalFormat twoDecimalFormat = new DecimalFormat("#0.00");
    DecimalFormat threeDecimalFormat = new DecimalFormat("#0.000");

    private Weight weightData;

    /**
     * Shifts the integer reading by pointNumber decimal places. Example: pointNumber 2 and 1234
     * give 12.34f, formatted "12.34", then 12.34. Any unknown pointNumber falls back to three
     * places.
     */
    private BigDecimal formatWeight(int pointNumber, int numberWeight) {
        BigDecimal weight;
        switch (pointNumber) {
            case 3:
                weight = AmountUtils.parseDecimalOrZero(threeDecimalFormat.format(numberWeight * 1.0f / 1000));
                break;
            case 2:
                weight = AmountUtils.parseDecimalOrZero(twoDecimalFormat.format(numberWeight * 1.0f / 100));
                break;
            case 1:
                weight = AmountUtils.parseDecimalOrZero(oneDecimalFormat.format(numberWeight * 1.0f / 10));
                break;
            case 0:
                weight = AmountUtils.parseDecimalOrZero(intFormat.format(numberWeight));
                break;
            default:
                weight = AmountUtils.parseDecimalOrZero(threeDecimalFormat.format(numberWeight * 1.0f / 1000));
                break;
        }
        return weight;
    }

    @Override
    public int getScaleType() {
        return 7;
    }

    @Override
    public boolean supportsAutoMatch() {
        return false;
    }

    @Override
    public void openPort() {
        Logger2.debug("太航电子秤");
        stopped = false;
        weightData = new Weight();
        String packageName = "com.thyb.weightservice";
        // When the package is missing, nothing is bound and no thread starts; only the error is
        // logged.
        if (!ClickGuard.isPackageInstalled(packageName)) {
            stopped = true;
            String msg = ManagerApp.getInstance().getString(R.string.scale_error);
            AppLogger.getInstance().logMessage(msg);
            return;
        }
        Intent i = new Intent();
        i.setAction("com.thyb.weight");
        connection = new WeightServiceConnection();
        // Binding completes later in onServiceConnected; until then weightService is null, and
        // PollThread skips each poll.
        ClickGuard.bindService(i, connection);
        pollThread = new PollThread();
        // A daemon thread, so it does not keep the process alive.
        pollThread.setDaemon(true);
        pollThread.start();
    }

    @Override
    public boolean isAvailable() {
        try {
            if (isServiceBound()) {
                // Returns the service's own result. When the service is not bound, a message is
                // shown and false is returned.
                return weightService.setZero();
            } else {
                ManagerApp.getInstance().showMessage(R.string.scale_error);
                return false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void closePort() {
        stopped = true;
        if (connection != null) {
            // connection is nulled after unbinding, so a second closePort does not unbind again.
            ManagerApp.getInstance().unbindService(connection);
            connection = null;
        }
    }

    @Override
    public boolean supportsPathSelect() {
        if (isServiceBound()) {
            try {
                return weightService.setTare();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        } else {
            ManagerApp.getInstance().showMessage(R.string.scale_error);
        }

        return false;
    }

    public boolean isServiceBound() {
        return weightService != null;
    }

    private class PollThread extends Thread {
        @Override
        public void run() {
            super.run();
            while (!stopped && !isInterrupted()) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                if (weightService != null) {
                    try {
                        weightData = weightService.getWeight();
                    } catch (RemoteException e) {
                        e.printStackTrace();
                        // A failed remote call skips only this poll.
                        continue;
                    }
                    // A null reading closes the driver and ends polling until openPort runs again.
                    if (weightData == null) {
                        closePort();
                        break;
                    }
                    // Readings with the overload flag or either zero-point flag set are logged and
                    // not posted.
                    if (weightData.getOverLoadMark() == 1) {
                        Logger2.debug("XXXX 超载");
                        continue;
                    }
                    if (weightData.getOpenZeroHighMark() == 1) {
                        Logger2.debug("XXXX 零点高");
                        continue;
                    }
                    if (weightData.getOpenZeroLowMark() == 1) {
                        Logger2.debug("XXXX 零点低");
                        continue;
                    }
                    int pointNumber = weightData.getPointnumber();
                    BigDecimal weight = formatWeight(pointNumber, weightData.getNetWeight());
                    if (weight != null) {
                        tareValue = formatWeight(pointNumber, weightData.getTareWeight());
                        // Example: tare 0.50 has signum 1, so the mark is 2; a zero tare gives 0.
                        int tareMark = tareValue.signum() != 0 ? 2 : 0;
                        postWeight(weight, tareValue, tareMark);
                    }
                }
            }

            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private class WeightServiceConnection implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // If no proxy is returned, an error is shown and the driver closes.
            weightService = IWeight.Stub.asInterface(service);
            if (weightService == null) {
                ManagerApp.getInstance().showMessage(R.string.scale_error);
                closePort();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Nulling the proxy pauses polling and makes isAvailable and supportsPathSelect show
            // the error until the service reconnects.
            weightService = null;
        }
    }

}
