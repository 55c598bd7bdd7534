/*
 * Drives a serial-port UHF RFID reader through the ScanHandler hooks, which do device work here
 * instead of returning values. getMode() disconnects. getStatus() connects on
 * AppSettings.serialPortPath at 115200 baud and subscribes to the inventory event. getMaxCount()
 * starts a thread that sends an inventory command every second, and getMinCount() sends power-off.
 * The inherited paused flag is that thread's loop flag, and enabled records a live connection; the
 * int hooks always return 1.
 */
package app.card;

import android.text.TextUtils;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.util.AsyncTaskHelper;

import hardware.my_card_reader.OnInventoryReceived;

import log.Logger2;

import config.AppSettings;
import app.scan.ScanHandler;

import rfid.uhfapi.Rs232Port;
import rfid.uhfapi.protocol.vrp.MsgPowerOff;
import rfid.uhfapi.protocol.vrp.MsgTagInventory;
import rfid.uhfapi.protocol.vrp.Reader;
import rfid.uhfapi.utils.Event;

public class RfidReaderManager extends ScanHandler {
    private TagThread tagThread = null;
    private Reader reader;
    /**
     * Created once and kept, so getMode() removes the same handler object that getStatus() added.
     */
    private Event inventoryEvent;

    public RfidReaderManager() {
        inventoryEvent = new OnInventoryReceived().getReceivedEvent();
    }

    class TagThread extends Thread {
        public void run() {
            Logger2.debug("chllll", " TagThread isReading =  ", paused);
            // The loop runs while paused is true; getMode() and getMinCount() clear it, and a null
            // reader also ends it.
            while (paused) {
                // The field is read once per pass because getMode() can set reader to null from
                // another thread while this loop runs.
                Reader current = reader;
                if (current == null) {
                    break;
                }
                boolean sendRes = current.Send(new MsgTagInventory());
                Logger2.debug("chllll", " 扫描标签 sendRes>>", sendRes);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void initReader(String s) {
        Rs232Port activePort;
        // The port spec is "path,baud", so s = "X" gives "X,115200".
        String c = s + "," + "115200";
        activePort = new Rs232Port(c);
        reader = new Reader("read1", activePort);
        // Only shows the connect result in a toast; enabled and the inventory subscription stay as
        // getMode() left them.
        if (reader.Connect().IsSucessed) {
            ManagerApp.getInstance().showToast("DWF RFID模块初始化成功");
        } else {
            ManagerApp.getInstance().showToast("DWF RFID模块初始化失败");
        }
    }

    @Override
    public int getMode() {
        Logger2.debug("chlll  box close");
        // The inventory handler is removed and the reader disconnected only while it is connected;
        // the fields below are reset in every case.
        if (reader != null && reader.getIsConnected()) {
            reader.OnInventoryReceived.removeEvent(inventoryEvent);
            reader.Disconnect();
        }
        paused = false;
        reader = null;
        enabled = false;
        return 1;
    }

    @Override
    public void onScanned(String s) {
        if (!TextUtils.isEmpty(s)) {
            ManagerApp.getInstance().showToast("RFID模块初始化测试中，请稍等！");
            // Tears down the current connection first, then connects to the given port 1.5 s
            // later.
            getMode();
            AsyncTaskHelper.postDelayed(() -> initReader(s), 1500L);
        }
    }

    @Override
    public int getStatus() {
        Logger2.debug("chlll  box open");
        // Any earlier reader is torn down first, so each call starts from a single new connection.
        getMode();
        String s = AppSettings.serialPortPath + "," + "115200";
        Logger2.debug("chlll  box open s =" + s);
        Rs232Port activePort = new Rs232Port(s);
        reader = new Reader("read1", activePort);
        if (reader.Connect().IsSucessed) {
            // enabled becomes true only after a successful connect; on failure it stays false, as
            // getMode() left it.
            enabled = reader.getIsConnected();
            reader.OnInventoryReceived.addEvent(inventoryEvent);
            ManagerApp.getInstance().showToast("DWF RFID模块初始化成功");
        } else {
            ManagerApp.getInstance().showToast("DWF RFID模块初始化失败");
        }
        return 1;
    }

    @Override
    public int getMaxCount() {
        Logger2.debug("chlll  box startRead");
        Logger2.debug("chlll  box startRead = ,", reader);
        Logger2.debug("chlll  box startRead >> ,", reader != null && reader.getIsConnected());
        // Inventory starts only on a connected reader; paused is set before start() so the
        // thread's loop runs at least once.
        if (reader != null && reader.getIsConnected()) {
            paused = true;
            tagThread = new TagThread();
            tagThread.start();
        }
        return 1;
    }

    @Override
    public int getMinCount() {
        Logger2.debug("chlll  box stopRead");
        // Sends power-off and clears paused, so TagThread ends after its current one-second sleep.
        if (reader != null && paused) {
            reader.Send(new MsgPowerOff());
            paused = false;
        }
        return 1;
    }
}
