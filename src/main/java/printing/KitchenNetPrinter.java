/*
 * Sends kitchen tickets over the network to a printer chosen by a numeric uid, with a separate
 * send-and-reply path for KDS jobs. The constructor turns the uid into an IP, a display name and a
 * device type taken from PrintConfig. pollWait reconnects to that IP on each poll. writeJob either
 * hands the job to the parent class or writes it here: the text goes out as GB18030 bytes plus
 * commandSuffix, a reply is read back, the status is set from whether that reply reads
 * receiveSuccess, and the connection is then closed.
 */
package printing;

import android.os.SystemClock;

import cn.valririo.www.hardware.printer.oject.BaseTicketPrinter2;
import cn.valririo.www.mo.LocalUserPrinter;

import app.config.PrintConfig;
import app.log.AppServices;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import cn.valririo.www.util.ClickGuard;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class KitchenNetPrinter extends app.printer2.NetworkPrinter {


    /**
     * Copied from the matching PrintConfig entry; stays 0 when the uid matches nothing.
     */
    private int deviceType;

    /**
     * 打印机名称
     */
    private String printerName;

    /**
     * Both names are read from resources when the class loads, so PrintConfig.appContext must be
     * set before this class is first used.
     */
    public static final String KITCHEN_PRINTER_NAME = PrintConfig.appContext.getString(R.string.printer_name_kitchen);
    public static final String ALL_KITCHEN_NAME = PrintConfig.appContext.getString(R.string.kichen_all);

    public KitchenNetPrinter(long uid) {
        super(3);
        printerName = KITCHEN_PRINTER_NAME;
        deviceType = 0;
        printerUid = uid;

        // uid 0 is the all-kitchen printer, 1 to 3 are the numbered kitchen printers named
        // KITCHEN_PRINTER_NAME plus the digit, 10000 is the reserved user printer, and any other
        // uid is looked up in PrintConfig.userPrinters.
        if (uid == 0) {
            printerIp = PrintConfig.allKitchenPrinterIp;
            printerName = ALL_KITCHEN_NAME;
            deviceType = PrintConfig.allKitchenDeviceType;
        } else if (uid == 1) {
            printerIp = PrintConfig.kitchenPrinterIp1;
            printerName = KITCHEN_PRINTER_NAME + "1";
            deviceType = PrintConfig.kitchenDeviceType1;
        } else if (uid == 2) {
            printerIp = PrintConfig.kitchenPrinterIp2;
            printerName = KITCHEN_PRINTER_NAME + "2";
            deviceType = PrintConfig.kitchenDeviceType2;
        } else if (uid == 3) {
            printerIp = PrintConfig.kitchenPrinterIp3;
            printerName = KITCHEN_PRINTER_NAME + "3";
            deviceType = PrintConfig.kitchenDeviceType3;
        } else if (uid == 10000) {
            printerIp = PrintConfig.reservedUserPrinter.getIp();
            printerName = PrintConfig.reservedUserPrinter.getUserPrinter().getName();
            deviceType = PrintConfig.reservedUserPrinter.getDeviceType();
        } else {

            // The first entry with a matching uid wins. With no match the name stays
            // KITCHEN_PRINTER_NAME, deviceType stays 0 and printerIp keeps whatever value it
            // already had.
            for (LocalUserPrinter userPrinter : PrintConfig.userPrinters) {
                if (userPrinter.getUserPrinter().getUid() == uid) {
                    printerName = userPrinter.getUserPrinter().getName();
                    printerIp = userPrinter.getIp();
                    deviceType = userPrinter.getDeviceType();
                    break;
                }
            }
        }

        AppServices.logger.debug("DDDDD PrintKitchenByNet " + uid + " printerIpStr = " + printerIp);

    }


    @Override
    public boolean pollWait() {
        // Connects only when the IP is non-empty and passes ClickGuard.isValidIp; the sleep and
        // the true result happen either way.
        if (!printerIp.equals("") && ClickGuard.isValidIp(printerIp)) {
            connectTo(printerIp);
        }

        SystemClock.sleep(pollIntervalMillis);

        return true;
    }

    @Override
    protected boolean writeJob(BaseTicketPrinter2 job) throws Exception {
        boolean isSuccess;
        if (job.getIsKdsJob()) {//KDS打印机业务逻辑
            OutputStream os = this.getOutputStream();
            // A missing stream is thrown to the caller rather than reported as a false result.
            if (os == null) {
                throw new IOException("KDS打印>> 无法连接KDS，输出流=null");
            } else {
                AppServices.logger.debug("KitchenOrder write");
                long uid = job.getUid();
                // Only the first element of toPrintStrings is sent.
                String cmd = (String) job.toPrintStrings(this).get(0);
                os.write(cmd.getBytes("GB18030"));
                os.write(this.commandSuffix);
                os.flush();

                //读取KDS回应，判断socket连接是否正常
                try {
                    InputStream inputStream = this.getInputStream();
                    // 14 bytes is exactly the length of receiveSuccess, the only reply counted as
                    // success.
                    byte[] buffer = new byte[14];
                    int read = readReply(inputStream, buffer);
                    AppServices.logger.debug("PrintKitchenByNet read = " + read);
                    // A negative count and any reply other than receiveSuccess both set status 4
                    // and return false.
                    if (read > -1) {
                        String result = new String(buffer, 0, read);
                        AppServices.logger.debug("PrintKitchenByNet result = " + result);
                        if (result.equals("receiveSuccess")) {
                            this.setStatus(1);
                            //Send Success
                            isSuccess = true;
                        } else {
                            this.setStatus(4);
                            isSuccess = false;
                        }

                        AppServices.logger.info("KDS打印>>" + cmd + ",打印结果：" + result);

                    } else {
                        this.setStatus(4);
                        isSuccess = false;
                        AppServices.logger.error("KDS打印>>uid:" + uid + ",打印结果：失败read=-1");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    this.setStatus(4);
                    isSuccess = false;
                    AppServices.logger.error("KDS打印>>uid:" + uid + ",打印结果：Exception " + e.getMessage());
                }

                AppServices.logger.debug("isConnect = " + isSuccess);
                // Closed after every KDS job, whatever the reply was.
                this.closeConnection();

                AppServices.logger.debug("KitchenOrder write end");
            }
        } else {
            isSuccess = super.writeJob(job);
        }

        return isSuccess;
    }

    @Override
    public boolean equals(Object obj) {
        boolean isEqual = false;
        // Equal only when the parent's equals holds and both the uid and a non-null IP match.
        if (super.equals(obj)) {
            KitchenNetPrinter printer = (KitchenNetPrinter) obj;
            if (printer.printerIp != null && printer.printerUid == this.printerUid && printer.printerIp.equals(this.printerIp)) {
                isEqual = true;
            }
        }
        return isEqual;
    }

    @Override
    public boolean isOnline() {
        return this.online;
    }

    /**
     * Usable means exactly the same as online; no further check is made.
     */
    @Override
    public boolean isUsable() {
        return this.online;
    }

    @Override
    public String getPrinterName() {
        return printerName;
    }

    @Override
    public String getDisplayName() {
        return getPrinterName();
    }
}
