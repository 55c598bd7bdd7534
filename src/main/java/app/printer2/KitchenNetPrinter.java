/*
 * Drives a kitchen printer or kitchen display over a network socket, configured by a printer uid.
 * The constructor reads the IP address, name and device type from settings or from the user
 * printer list according to that uid. connect loads the jobs routed to this printer, and
 * pauseBeforePrint opens the socket and waits before each job. KitchenOrder jobs use a custom
 * exchange: the first print string is written in GB18030 and the device's 14-byte acknowledgement
 * decides the status. All other jobs go through the base network path.
 */
package app.printer2;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.util.ClickGuard;
import app.config.RamStatic;
import log.Logger2;
import app.log.AppLogger;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import settings.AppSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import app.config.PrintConfig;

public class KitchenNetPrinter extends NetworkPrinter {

    public static final String ALL_KITCHEN_NAME = ManagerApp.getInstance().getString(R.string.kichen_all);
    public static final String KITCHEN_PRINTER_NAME = ManagerApp.getInstance().getString(R.string.printer_name_kitchen);

    private String kitchenName = KITCHEN_PRINTER_NAME;
    private int deviceType = 0;
    /**
     * Uid passed to the constructor, kept for filtering jobs in connect.
     */
    private final long printerUid;

    public KitchenNetPrinter(long printCategoryIndex) {
        super(3);
        printerUid = printCategoryIndex;
        // Uids 0 to 3 read the built-in kitchen settings: 0 is the all-kitchen printer, and 1 to 3
        // add a number suffix to the name. Uid 10000 uses the single configured user printer. Any
        // other uid is searched in the user printer list; when nothing matches, the name stays the
        // default and ipAddress keeps whatever the base constructor set.
        if (printCategoryIndex == 0L) {
            ipAddress = AppSettings.getKitchenPrinterIpInfo();
            kitchenName = ALL_KITCHEN_NAME;
            deviceType = AppSettings.getKitchenPrinterDeviceType(0);
        } else if (printCategoryIndex == 1L) {
            ipAddress = AppSettings.getKitchenPrinterIpInfo1();
            kitchenName = KITCHEN_PRINTER_NAME + "1";
            deviceType = AppSettings.getKitchenPrinterDeviceType(1L);
        } else if (printCategoryIndex == 2L) {
            ipAddress = AppSettings.getKitchenPrinterIpInfo2();
            kitchenName = KITCHEN_PRINTER_NAME + "2";
            deviceType = AppSettings.getKitchenPrinterDeviceType(2L);

        } else if (printCategoryIndex == 3L) {
            ipAddress = AppSettings.getKitchenPrinterIpInfo3();
            kitchenName = KITCHEN_PRINTER_NAME + "3";
            deviceType = AppSettings.getKitchenPrinterDeviceType(3L);

        } else if (printCategoryIndex == 10000L) {
            ipAddress = PrintConfig.userPrinter.getIp();
            kitchenName = PrintConfig.userPrinter.getSyncUserPrinter().getName();
            deviceType = PrintConfig.userPrinter.getDeviceType();

        } else {
            for (LocalUserPrinter localUserPrinter : PrintConfig.userPrinters) {
                if (localUserPrinter.getSyncUserPrinter().getUid() == printCategoryIndex) {
                    kitchenName = localUserPrinter.getSyncUserPrinter().getName();
                    ipAddress = localUserPrinter.getIp();
                    deviceType = localUserPrinter.getDeviceType();
                    break;
                }
            }
        }

        Logger2.info("DDDDD PrintKitchenByNet " + printCategoryIndex + " printerIpStr = " + ipAddress);
    }

    /** Takes the jobs sent to this printer's uid (index 3: kitchen); the socket opens before each job. */
    @Override
    public void connect() {
        // Appends without clearing the list. The filter receives both this printer's uid and its
        // base index cast to int.
        jobs.addAll(PrintConfig.services.getPrinterTypeFilters(this, printerUid, (int) index));
    }

    @Override
    protected boolean printKitchenOrder(BaseTicketJob job) throws Exception {
        // Only exact KitchenOrder instances take this path; subclasses of KitchenOrder go to the
        // base method.
        if (job.getClass() != KitchenOrder.class) {
            return super.printKitchenOrder(job);
        }

        OutputStream output = openOutput();
        if (output == null) {
            // Without a stream the job fails with an IOException rather than a false return.
            throw new IOException("KDS打印>> 无法连接KDS，输出流=null");
        }

        Logger2.info("KitchenOrder write");

        long uid = job.getUid();
        boolean isConnect = false;
        List<String> result = job.toPrintStrings(this);
        String content = result.get(0);
        // Only the first print string is sent, encoded as GB18030 and followed by the newline
        // bytes. A write failure propagates because it sits outside the try.
        output.write(content.getBytes("GB18030"));
        output.write(newlineBytes);
        output.flush();
        try {
            InputStream inputStream = openInputStream();
            // the KDS acknowledges with a 14-byte reply
            byte[] rec = new byte[14];
            // readReply gives the number of bytes read or a negative value. "receiveSuccess" is
            // exactly 14 characters, so a full acknowledgement fills rec.
            int success = readReply(inputStream, rec);
            Logger2.info("PrintKitchenByNet read = " + success);

            if (success > -1) {
                String printResult = new String(rec, 0, success);
                Logger2.info("PrintKitchenByNet result = " + printResult);

                // Any other reply, including a shorter partial read, posts status 4 and makes the
                // method return false.
                if (printResult.equals("receiveSuccess")) {
                    isConnect = true;
                    postStatus(1);
                } else {
                    isConnect = false;
                    postStatus(4);
                }

                AppLogger.getInstance().logError("KDS打印>>" + content + ",打印结果："+printResult);
            } else {
                postStatus(4);
                AppLogger.getInstance().logError("KDS打印>>uid:" + uid + ",打印结果："+"失败read="+success);
            }
        } catch (IOException e) {
            e.printStackTrace();
            postStatus(4);
            AppLogger.getInstance().logError("KDS打印>>uid:" + uid + ",打印结果："+"Exception "+e.getMessage());
        }

        Logger2.info("isConnect = " + isConnect);

        // Runs on every path that does not throw, after the status has been posted.
        processQueue();
        Logger2.info("KitchenOrder write end");
        return isConnect;
    }

    @Override
    public boolean equals(Object other) {
        // Equal only when the base check passes and the other printer has the same index and a
        // non-null, equal IP address.
        if (super.equals(other)) {
            KitchenNetPrinter otherNetPrinter = (KitchenNetPrinter) other;
            if (otherNetPrinter.ipAddress != null && otherNetPrinter.index == index && otherNetPrinter.ipAddress.equals(this.ipAddress)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean pauseBeforePrint() {
        // Connects only when the address is non-empty and passes the IP check. It then sleeps
        // timeoutMs even when no connection was attempted, and always returns true.
        if (!ipAddress.equals("") && ClickGuard.isValidIp(ipAddress)) {
            connectTo(ipAddress);
        }
        try {
            Thread.sleep(timeoutMs);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public boolean isOnline() {
        // Both online checks read the same online flag.
        return online;
    }

    @Override
    public boolean isConnected() {
        return online;
    }

    @Override
    public String getDeviceName() {
        // Name set by the constructor: the all-kitchen label, a numbered kitchen label, or the
        // matching user printer's name.
        return kitchenName;
    }

    @Override
    public String getDisplayName() {
        return getDeviceName();
    }
}
