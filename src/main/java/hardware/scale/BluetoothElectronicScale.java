/*
 * Scale driver that reads weights from a BluetoothScaleDriver, either through a Bluetooth address
 * from settings or through an address built from the configured port. openPort creates the driver,
 * checks the adapter and connects on a new thread; on success it posts status 0 and starts a
 * daemon WeightReader that polls about every 70 ms and posts each valid reading. closePort sets
 * stopped and drops the driver, which ends the reader loop on its next pass. The availability
 * checks need openPort to have run first.
 */
package hardware.scale;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;
import android.widget.Toast;


import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import settings.AppSettings;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.electronic_scale.BaseScaleDriver;
import log.Logger2;
import scaledriver.BluetoothScaleDriver;

import java.math.BigDecimal;

public class BluetoothElectronicScale extends BaseScaleDriver {
    /**
     * Null until openPort and again after closePort; the reader thread stops once it sees null.
     */
    private BluetoothScaleDriver driver = null;
    private WeightReader reader;
    private boolean connected = false;
    private boolean bluetoothRequired;
    private String address = "";
    /**
     * Read by the reader thread as its stop condition; set by closePort and on a failed
     * connection, cleared once a connection succeeds.
     */
    private boolean stopped = false;

    /**
     * @param bluetooth 是否以蓝牙方式连接
     */
    public BluetoothElectronicScale(boolean bluetooth) {
        this.bluetoothRequired = bluetooth;
    }

    /**
     * 弹出Toast提示
     *
     * @param message 提示消息
     */
    private void showMessage(String message) {
        // This may run on a worker thread; ManagerApp shows the toast on the main thread.
        ManagerApp.getInstance().showTextToastWithDuration(message, Toast.LENGTH_SHORT);
    }

    @Override
    public boolean isAvailable() {
        if (hasDriver()) {
            // The driver's checkConnection result is treated as available only when it equals 0.
            return driver.checkConnection() == 0;
        } else {
            ManagerApp.getInstance().showToastRes(R.string.scale_error);
            return false;
        }
    }

    @Override
    public void closePort() {
        stopped = true;
        driver = null;
        connected = false;
    }

    @Override
    public boolean supportsPathSelect() {
        if (hasDriver()) {
            return driver.checkPort() == 0;
        } else {
            ManagerApp.getInstance().showToastRes(R.string.scale_error);
            return false;
        }
    }

    /**
     * 打开电子秤
     */
    @Override
    public void openPort() {
        Logger2.info("智崎电子秤");
        driver = new BluetoothScaleDriver();

        // Builds "port:9600" from the configured serial path, for example "/dev/ttyS1" becomes
        // "ttyS1:9600"; every "/" and every "dev" substring is removed.
        address = String.format("%s:%s",
                config.AppSettings.scalePort
                        .replaceAll("/", "")
                        .replaceAll("dev", ""),
                "9600");

        // In Bluetooth mode the saved address replaces the port-based one; with none saved it
        // posts status 32 and stops before any connect attempt.
        if (bluetoothRequired) {
            if (TextUtils.isEmpty(AppSettings.getBluetoothScaleAddress())) {
                postStatus(32);
                return;
            } else {
                address = AppSettings.getBluetoothScaleAddress();
            }
        }
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter check only applies in Bluetooth mode, so the port address is tried even
        // without Bluetooth.
        if (bluetoothRequired && (bluetoothAdapter == null || !bluetoothAdapter.isEnabled())) {
            showMessage("蓝牙不可用或蓝牙未打开，请检查");
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // driver is rechecked because closePort may have cleared it before this thread
                // runs.
                if (driver != null && driver.connect(address, ManagerApp.getInstance()) == 0) {
                    connected = true;
                } else if (!connected) {
                    showMessage("蓝牙电子秤连接失败，请检查");
                }
                if (connected) {
                    postStatus(0);
                    stopped = false;
                    // A new reader starts on each successful connect; it is a daemon so it does
                    // not keep the process alive.
                    reader = new WeightReader();
                    reader.setDaemon(true);
                    reader.start();
                } else {
                    stopped = true;
                    postStatus(32);
                }
            }
        }).start();
    }

    @Override
    public int getScaleType() {
        return 7;
    }

    public boolean hasDriver() {
        return driver != null;
    }

    private class WeightReader extends Thread {
        @Override
        public void run() {
            super.run();
            // Runs until closePort sets stopped, the thread is interrupted, or the driver is
            // cleared.
            while (!stopped && !isInterrupted()) {
                try {
                    if (driver == null) {
                        return;
                    }
                    // weights holds the status code, the weight text and the tare text, in that
                    // order.
                    String[] weights = driver.readWeight();
                    Logger2.info("ZhiqiScale" + String.format("%s,%s,%s", weights[0], weights[1], weights[2]));
                    String weighStatus, weight, IntegerStatus;
                    weighStatus = IntegerStatus = weight = "";
                    // Codes 0 and 1 count as a good reading; code 2 captures values but is never
                    // posted, and an unlisted code leaves the status empty so nothing is posted. A
                    // non-numeric code throws and ends the thread through the catch below.
                    switch (Integer.valueOf(weights[0])) {
                        case -1:
                            weighStatus = "Port Error";
                            break;
                        case -2:
                            weighStatus = "Read Data Error";
                            break;
                        case -3:
                            weighStatus = "Data wrong";
                            break;
                        case 0:
                        case 1:
                            weighStatus = "OK";
                            weight = weights[1];
                            IntegerStatus = weights[2];
                            break;
                        case 2:
                            weighStatus = "Weight overflow or not ZERO";
                            weight = weights[1];
                            IntegerStatus = weights[2];
                            break;
                    }
                    if (weighStatus.equals("OK")) {
                        // Strips the unit and spaces, for example " 1.250 kg" becomes "1.250";
                        // text that BigDecimal cannot parse throws and stops the reader.
                        String strWeight = weight.replaceAll("kg", "").replaceAll(" ", "");
                        Logger2.info("strWeight = " + strWeight);
                        String strTare = IntegerStatus == null ? "" : IntegerStatus.replaceAll("kg", "").replaceAll(" ", "");
                        // An empty tare is posted as null rather than zero.
                        postWeight(new BigDecimal(strWeight), TextUtils.isEmpty(strTare) ? null : new BigDecimal(strTare), 0);
                    }
                    sleep(70);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            try {
                sleep(70);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

}
