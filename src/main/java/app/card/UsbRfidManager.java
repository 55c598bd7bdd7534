/*
 * Drives a USB HID RFID reader through the shared RfidClient from ReaderSdkHolder, using the
 * ScanHandler hooks for device work. getStatus() opens each device whose product name equals
 * AppSettings.labelTemplateName. Once a device connects, its power is raised to at least 4,
 * inventory is reset, and a tag listener is installed that passes each new EPC to scan().
 * getMaxCount() and getMinCount() start and stop inventory on background tasks, getCount() queries
 * a tag count, and getMode() closes the client. enabled records the connection and paused records
 * whether inventory is running.
 */
package app.card;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.AsyncTaskHelper;
import cn.valririo.www.util.ListUtil;

import com.gg.reader.api.dal.communication.AndroidUsbHidClient;
import com.gg.reader.api.dal.communication.OnUsbHidDeviceListener;

import config.AppSettings;
import app.reader.TagListener;
import app.reader.message.CountQueryMessage;
import app.reader.message.InventoryResetMessage;
import app.reader.message.InventoryStartMessage;
import app.reader.message.InventoryStopMessage;
import app.reader.message.PowerQueryMessage;
import app.reader.message.PowerSetMessage;
import app.reader.message.TagMessage;
import app.rfid.EpcCache;

import java.util.Arrays;
import java.util.List;

import app.scan.ScanHandler;

import log.Logger2;

public class UsbRfidManager extends ScanHandler {
    /**
     * Bit mask of the antennas used for inventory; it is computed once in the constructor and sent
     * with each start command.
     */
    private long antennaMask = 0;

    public UsbRfidManager() {
        computeAntennaMask();
        Logger2.debug("!!! =============  antList == " + antennaMask);
    }

    private void resetInventory() {
        InventoryResetMessage stopInventoryCmd = new InventoryResetMessage();
        stopInventoryCmd.setCommandType(0);
        stopInventoryCmd.setValue(0);

        // sendSync waits for the reader's reply, so the reset finishes before setTagListener()
        // runs.
        ReaderSdkHolder.getSdk().sendSync(stopInventoryCmd);
    }

    private void connectUsbDevice(AndroidUsbHidClient usbBase) {
        // The listener is set on the client before openUsb(), so the connect callbacks are in
        // place when the device answers.
        usbBase.deviceListener = new OnUsbHidDeviceListener() {
            @Override
            public void onDeviceConnected(AndroidUsbHidClient client) {
                // On connect, power setup, inventory reset and listener installation run in this
                // order as synchronous commands, before the success toast.
                enabled = true;
                configurePower();
                resetInventory();
                setTagListener();
                ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.usb_rfid_connect_success));
            }

            @Override
            public void onDeviceConnectFailed(com.gg.reader.api.dal.communication.AndroidUsbHidClient client) {
                enabled = false;
                ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.usb_rfid_connect_fail));
            }
        };

        ReaderSdkHolder.getSdk().openUsb(usbBase);
    }

    private void computeAntennaMask() {
        // One entry per antenna, eight in all; a 0 at index i would leave antenna bit i clear.
        List<Integer> antList = Arrays.asList(1, 1, 1, 1, 1, 1, 1, 1);
        StringBuilder antBin = new StringBuilder();
        for (Integer ant : antList) {
            antBin.append(ant);
        }
        // Reversing makes the first list entry the lowest bit, so eight 1s give binary 11111111,
        // which is 255.
        antennaMask = Long.valueOf(antBin.reverse().toString(), 2);
    }

    /**
     * Used by onScanned(); when the device connects it only sets enabled and shows the toast,
     * without the power, reset and listener steps of connectUsbDevice().
     */
    private void connectUsbDeviceAsync(AndroidUsbHidClient usbBase) {
        usbBase.deviceListener = new OnUsbHidDeviceListener() {
            @Override
            public void onDeviceConnected(AndroidUsbHidClient client) {
                enabled = true;
                ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.usb_rfid_connect_success));
            }

            @Override
            public void onDeviceConnectFailed(AndroidUsbHidClient client) {
                enabled = false;
                ManagerApp.getInstance().showToast(ManagerApp.getInstance().getString(R.string.usb_rfid_connect_fail));
            }
        };
        ReaderSdkHolder.getSdk().openUsb(usbBase);
    }

    private void startInventory(InventoryStartMessage startInventoryCmd) {
        ReaderSdkHolder.getSdk().sendSync(startInventoryCmd);
        // Result code 0 is success and is the only case that sets paused; otherwise the SDK's
        // result message is shown as a toast through the app handler, since this runs on a
        // background task.
        if (startInventoryCmd.getResultCode() == 0) {
            paused = true;
            Logger2.debug("!!! ===  startRead  =====");
        } else {
            ManagerApp.getInstance().getHandler().post(() -> showMessage(startInventoryCmd));
        }
    }

    private static void showMessage(InventoryStartMessage startInventoryCmd) {
        ManagerApp.getInstance().showToast(startInventoryCmd.getResultMessage());
    }

    private void setTagListener() {
        ReaderSdkHolder.getSdk().tagListener = new TagListener() {
            @Override
            public void onTagRead(String s, TagMessage msg) {
                // Only tags with status 0 are handled; each one also sets paused, so getMinCount()
                // will send a stop.
                if (msg != null && msg.getTagStatus() == 0) {
                    paused = true;
                    String data = msg.getEpc();
                    if (!TextUtils.isEmpty(data)) {
                        String epc = data.replace(" ", "");
                        Logger2.debug("!!!  EPC :" + epc);
                        // EPCs already in EpcCache are skipped, so a tag that stays in range is
                        // not passed to scan() again.
                        if (!EpcCache.Companion.getInstance().containsEpc(epc)) {//避免重复扫码
                            scan(epc);
                        }
                    }
                }
            }
        };
    }

    private void configurePower() {
        PowerQueryMessage antennaQueryCmd = new PowerQueryMessage();
        ReaderSdkHolder.getSdk().sendSync(antennaQueryCmd);
        // When the power query fails, currentPower stays 0, so the code below sets the power to 4.
        int currentPower = 0;
        if (antennaQueryCmd.getResultCode() == 0) {
            currentPower = antennaQueryCmd.getPower();
        }
        // raise the power to 4 when it reads below 4
        if (currentPower < 4) {
            PowerSetMessage powerMsg = new PowerSetMessage();
            powerMsg.setPower(4);
            ReaderSdkHolder.getSdk().sendSync(powerMsg);
        }
    }

    @Override
    public int getMode() {
        // Closes the client only while connected; clearing both flags stops getMaxCount(),
        // getMinCount() and getCount() from sending commands.
        if (enabled) {
            ReaderSdkHolder.getSdk().close();
            enabled = false;
            paused = false;
        }
        return 1;
    }

    @Override
    public void onScanned(String s) {
        List<AndroidUsbHidClient> devices = AndroidUsbHidClient.getUsbHidList(ManagerApp.getInstance());
        if (ListUtil.isNotEmpty(devices)) {
            for (com.gg.reader.api.dal.communication.AndroidUsbHidClient device : devices) {
                // Devices are matched by USB product name; each match tears down the connection
                // and reconnects 1.5 s later, so two devices with the same name each trigger a
                // reconnect.
                if (device != null && device.getUsbDevice() != null && TextUtils.equals(s, device.getUsbDevice().getProductName())) {
                    ManagerApp.getInstance().showToast("RFID模块初始化测试中，请稍等！");
                    getMode();
                    AsyncTaskHelper.postDelayed(() -> connectUsbDeviceAsync(device), 1500L);
                }
            }
        }
    }

    @Override
    public int getCount() {
        int count = 0;
        if (enabled) {
            CountQueryMessage getTagCmd = new CountQueryMessage();
            ReaderSdkHolder.getSdk().sendSync(getTagCmd);
            if (getTagCmd.getResultCode() == 0) {
                // The count is read from index 1 of the result values; it stays 0 when the reader
                // is not connected or the query fails.
                count = (Integer) getTagCmd.getValues().get(1);
            }
        }
        return count;
    }

    @Override
    public int getStatus() {
        List<com.gg.reader.api.dal.communication.AndroidUsbHidClient> devices = AndroidUsbHidClient.getUsbHidList(ManagerApp.getInstance());
        if (ListUtil.isNotEmpty(devices)) {
            for (com.gg.reader.api.dal.communication.AndroidUsbHidClient device : devices) {
                // connectUsbDevice() runs for every device whose product name equals
                // labelTemplateName.
                if (device != null && device.getUsbDevice() != null && TextUtils.equals(AppSettings.labelTemplateName, device.getUsbDevice().getProductName())) {
                    connectUsbDevice(device);
                }
            }
        }
        return 1;
    }

    @Override
    public int getMaxCount() {
        // Starts only when connected and inventory is not already running; paused becomes true
        // later, when the start command returns 0.
        if (enabled && !paused) {
            InventoryStartMessage startInventoryCmd = new InventoryStartMessage();
            startInventoryCmd.setAntennaMask(antennaMask);
            startInventoryCmd.setInventoryMode(1);
            AsyncTaskHelper.execute(() -> startInventory(startInventoryCmd));
        }
        return 1;
    }

    @Override
    public int getMinCount() {
        Logger2.debug("!!! ===  stopRead  ===== start");
        // A stop is sent only while connected and inventory is running; paused is cleared only
        // when the stop returns 0, and otherwise it stays set so the stop can be retried.
        if (enabled && paused) {
            InventoryStopMessage stopMsg = new InventoryStopMessage();
            AsyncTaskHelper.execute(new Runnable() {
                @Override
                public void run() {
                    ReaderSdkHolder.getSdk().sendSync(stopMsg);
                    if (stopMsg.getResultCode() == 0) {
                        paused = false;
                        Logger2.debug("!!! ===  stopRead  ===== success");
                    } else {
                        Logger2.debug("!!! ===  stopRead ===Exception = ");
                    }
                }
            });
        }
        return 1;
    }
}
