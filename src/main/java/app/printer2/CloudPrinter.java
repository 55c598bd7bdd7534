/*
 * Turns ticket jobs into one text string per job and sends it to a cloud print service instead of
 * a local stream. printJob clears the shared buffer. The base class's job flow then calls the
 * formatting overrides, which append text and markup strings to that buffer. acceptsJob hands the
 * buffer to the PrinterService chosen for the SdkCloudPrinter, and the service answers through a
 * callback that checks the reply by printer brand and, on failure, marks the job for retry and
 * posts status 4. printMode selects table (1), delivery (2) or receipt handling for line width,
 * job types and names.
 */
package app.printer2;

import android.graphics.Bitmap;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import app.printer3.PrintCallback;
import app.printer3.PrinterRegistry;
import app.printer3.PrinterService;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.OrderReceipt;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.hardware.printer.oject.TicketPrinter;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.cloudPrint.ChaseResponse;
import cn.valririo.www.vo.cloudPrint.FeieResponse;
import cn.valririo.www.vo.cloudPrint.XPPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyResponse;
import config.AppSettings;
import app.config.RamStatic;
import log.Logger2;
import app.log.AppLogger;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;
import app.config.PrintConfig;

public abstract class CloudPrinter extends AbstractEscPrinter {
    /**
     * 收银云小票机
     */
    protected final String cashierPrinterName = "收银云小票机";

    /**
     * 压桌单云小票机
     */
    protected final String tablePrinterName = "压桌单云小票机";

    /**
     * 配送单云小票机
     */
    protected final String deliveryPrinterName = "配送单云小票机";

    /**
     * Chosen once in the constructor from the printer registry for this printer; all sending goes
     * through it.
     */
    protected PrinterService cloudApi;
    protected SdkCloudPrinter printer;
    protected boolean enabled;
    /**
     * Holds the text of the job being built. It is cleared at the start of each job and again
     * after sending, so content never carries over to the next job.
     */
    protected StringBuilder buffer = new StringBuilder();
    /** Default barcode mode a tag-dialect subclass sets. */
    protected int barcodeType;

    /**
     * True for printers whose uid is above 1000. In connect, such printers get no job types unless
     * printMode is 2.
     */
    private boolean isUserPrinter = false;

    public CloudPrinter(int printMode, SdkCloudPrinter printer) {
        // Status starts at 5 and ready at false. index takes the cloud printer's uid, which
        // getDeviceName later matches against the configured user printers.
        ready = false;
        lastStatus = 5;
        this.printMode = printMode;
        this.printer = printer;
        this.enabled = true;
        index = printer.getUid();
        isUserPrinter = printer.getUid() > 1000L;
        cloudApi = PrinterRegistry.INSTANCE.forPrinter(printer);

        if (printMode == 1) {
            // Table tickets use 32 columns when isW58Table is set and 48 otherwise. charsPerLine
            // divides bufferSize by 32 or 42 with integer division.
            charsPerLine = AppSettings.isW58Table ? bufferSize / 32 : bufferSize / 42;
            maxLineLen = AppSettings.isW58Table ? 32 : 48;

        } else if (printMode == 2) {
            // Delivery width follows the enableCheckout setting: 32 columns when it is set, 48
            // otherwise.
            maxLineLen = AppSettings.enableCheckout ? 32 : 48;

        } else if (isUserPrinter) {
            maxLineLen = AppSettings.isW58Kitchen ? 32 : 48;

        } else {
            // Printers with uid up to 1000 outside modes 1 and 2 take the shared default line
            // length.
            maxLineLen = PrinterWidth.defaultLineLength();
        }

        // Cloud output needs no blank-line or reset sequences, so these are empty. With feedLines
        // at 1, feedPaper adds two newlines.
        feedLines = 1;
        blankLinesText = "";
        blankLinesBytes = new byte[]{};
        resetText = "";
        resetBytes = new byte[]{};
        // Marked connected at once because no socket is involved; ensureInitialized checks this
        // flag.
        setConnected(true);
    }

    /**
     * Maps brand codes 1 to 4 to a label, with a generic label for any other code. Logs the raw
     * reply, the job name and the job's print strings rendered for the given printer.
     */
    public static void logPrintResult(BasePrinter printer, int printerBrand, @NonNull String result, BaseTicketJob job) {
        String prefix = "";
        switch (printerBrand) {
            case 1:
                // 飞鹅
                prefix = "飞鹅小票机";
                break;
            case 2:
                // 易联云
                prefix = "易联云小票机";
                break;
            case 3:
                // 创识
                prefix = "创识小票机";
                break;
            case 4:
                // 芯烨
                prefix = "芯烨小票机";
                break;
            default:
                prefix = "未知小票机";
                break;
        }

        AppLogger.getInstance().logInfo(prefix + "返回：" + result + "，打印：" + job.getName());
        AppLogger.getInstance().logInfo(prefix + "打印内容：" + job.toPrintStrings(printer));
    }

    @Override
    public boolean printJob(BaseTicketJob job) throws Exception {
        // Clears leftovers before the base flow fills the buffer, and returns true whatever the
        // base call returns.
        buffer.setLength(0);
        super.printJob(job);
        return true;
    }

    @Override
    protected boolean acceptsJob(BaseTicketJob job) {
        // 发送打印
        Logger2.info("CloudEscPrinter startPrint");
        // Sends only when the job produced text; an empty buffer returns false and nothing is
        // sent. The send is asynchronous, so the job status set in the callback can change after
        // this method has returned.
        if (buffer.length() > 0) {
            cloudApi.printText(printer, buffer.toString(), new PrintCallback() {
                @Override
                public void onSuccess(String response) {
                    Logger2.info("CloudEscPrinter response = " + response);
                    try {
                        // Each brand signals success differently: brand 2 needs error "0", brand 3
                        // needs code "0", brand 4 needs numeric code 0, and brand 1 needs
                        // non-empty data. Any other brand code skips the check. A failed reply
                        // resets the job status to 0, flags the job for retry and posts status 4.
                        switch (printer.getBrand()) {
                            case 2:
                                // 易联云
                                Type type = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                                }.getType();
                                String code = JsonUtil.getGson().<YlyResponse<YlyPrintResponse>>fromJson(response, type).getError();
                                if (!"0".equals(code)) {
                                    AppLogger.getInstance().logInfo("易联云打印失败：" + response);
                                    job.setStatus(0);
                                    job.setRetryPrint(true);
                                    postStatus(4);
                                }
                                break;

                            case 4:
                                // 芯烨
                                XPPrintResponse xpPrintResponse = JsonUtil.getGson().fromJson(response, XPPrintResponse.class);
                                if (xpPrintResponse.getCode() != 0) {
                                    AppLogger.getInstance().logInfo("芯烨 打印失败：" + response);
                                    job.setStatus(0);
                                    job.setRetryPrint(true);
                                    postStatus(4);
                                }
                                break;

                            case 3:
                                // 创识
                                String chaseCode = JsonUtil.getGson().fromJson(response, ChaseResponse.class).getCode();
                                if (!"0".equals(chaseCode)) {
                                    AppLogger.getInstance().logInfo("创识 打印失败：" + response);
                                    job.setStatus(0);
                                    job.setRetryPrint(true);
                                    postStatus(4);
                                }
                                break;

                            case 1:
                                // 飞鹅
                                Type feieType = new TypeToken<FeieResponse<String>>() {
                                }.getType();
                                String data = (String) ((FeieResponse) JsonUtil.getGson().fromJson(response, feieType)).getData();
                                if (StringUtil2.isEmpty(data)) {
                                    AppLogger.getInstance().logInfo("飞蛾打印失败：" + response);
                                    job.setStatus(0);
                                    job.setRetryPrint(true);
                                    postStatus(4);
                                }
                                break;
                        }
                    } catch (Exception e) {
                        // A reply that cannot be parsed changes no job state; it is only logged
                        // together with the job content.
                        logPrintResult(CloudPrinter.this, printer.getBrand(), response, job);
                    }
                }

                @Override
                public void onFailure(VolleyError error, String message) {
                    // A transport failure is handled like a rejected reply: job status 0, retry
                    // flag set, status 4 posted.
                    job.setStatus(0);
                    job.setRetryPrint(true);
                    postStatus(4);
                }
            });
            // Waits 100 ms after queuing the request, then clears the buffer. The callback never
            // reads the buffer, because the text was already passed as a string.
            SystemClock.sleep(100);
            buffer.setLength(0);
            return true;
        }
        return false;
    }

    @Override
    protected void cutReceipt() {
        // The cut sequence is appended only when cutFullText is non-empty.
        if (StringUtil2.isNotEmpty(cutFullText)) {
            buffer.append(cutFullText);
        }
    }

    @Override
    public boolean ensureInitialized(BaseTicketJob job) {
        // A disconnected printer posts status 4 both for itself and for this job's print event,
        // then refuses the job.
        if (!isConnected()) {
            postStatus(4);
            postPrintEvent(job, 4);
            return false;
        }

        return true;
    }

    @Override
    protected void initPrinterTasks() {
        // Table mode handles only TicketPrinter jobs and delivery mode only OrderReceipt jobs;
        // other modes keep the base job list.
        if (printMode == 1) {
            jobs.clear();
            jobs.add(new PrintTaskEntry(TicketPrinter.class, 0));
        } else if (printMode == 2) {
            jobs.clear();
            jobs.add(new PrintTaskEntry(OrderReceipt.class, 0));
        } else {
            super.initPrinterTasks();
        }
    }

    @Override
    protected void writeInitCommands() {
    }

    @Override
    protected OutputStream openOutput() {
        // No stream exists. The formatting methods ignore their stream argument and write into
        // buffer instead.
        return null;
    }

    @Override
    public String buildCommandString(FontType fontStyle, String text) {
        // Super-large takes priority over the other flags. Double height with double width gives
        // the large font, and double height alone gives the medium font closed with
        // defaultSizeText. Double width alone, or no flag at all, leaves the text unchanged.
        if (fontStyle.getSuperLarge()) {
            return sizeLargeText + text + normalSizeText;

        } else if (fontStyle.getDoubleHeight() && fontStyle.getDoubleWidth()) {
            return fontLargeText + text + normalSizeText;

        } else if (fontStyle.getDoubleHeight()) {
            return fontMediumText + text + defaultSizeText;

        } else {
            return text;
        }
    }

    @Override
    protected boolean printCenteredText(OutputStream outputStream, String text) {
        // Wraps the text in the center prefix and suffix strings so the service prints it
        // centered; the result is always true.
        buffer.append(centerPrefixText).append(text).append(centerSuffixText);
        return true;
    }

    @Override
    protected boolean printLeftText(OutputStream outputStream, String text) {
        buffer.append(text);
        return true;
    }

    @Override
    protected boolean printRightText(OutputStream outputStream, String text) {
        buffer.append(rightPrefixText).append(text).append(rightSuffixText);
        return true;
    }

    @Override
    protected void printBarcode(String code) {
        // Removes every "_WAIMAI_" marker, then prints a QR code at the encoder's print size with
        // the stripped code centered below it. For example, "_WAIMAI_123" prints "123".
        code = code.replace("_WAIMAI_", "");
        printQrCode(code, 0, QuickQRcodeEncoder.getPrintQrSize());
        try {
            printCenteredText(null, code);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void feedPaper(BaseTicketJob job) {
        // Adds feedLines newlines plus one more, so a feedLines of 1 gives two.
        for (int i = 0; i < feedLines; i++) {
            buffer.append(newlineText);
        }
        buffer.append(this.newlineText);
    }

    @Override
    public int printBitmap(OutputStream outputStream, Bitmap bitmap, int paperWidth) {
        // Bitmaps are not sent; returns 0 without touching the buffer.
        return 0;
    }

    @Override
    public String getDisplayName() {
        // Localized label chosen by printMode: table for 1, delivery for 2, receipt otherwise.
        if (printMode == 1) {
            return ManagerApp.getInstance().getString(R.string.printer_name_table);
        } else if (printMode == 2) {
            return ManagerApp.getInstance().getString(R.string.printer_name_delivery);
        }
        return ManagerApp.getInstance().getString(R.string.printer_name_receipt);
    }

    @Override
    public String getDeviceName() {
        if (printMode == 1) {
            return tablePrinterName;
        } else if (printMode == 2) {
            return deliveryPrinterName;
        }

        // In receipt mode the name comes from configuration. Uid 10000 means the single configured
        // user printer, and any other uid is looked up in the user printer list. The fixed cashier
        // name is the fallback when no entry matches.
        String deviceName = null;

        if (index != 10000L) {
            for (LocalUserPrinter localUserPrinter : PrintConfig.userPrinters) {
                if (localUserPrinter.getSyncUserPrinter().getUid() == index) {
                    deviceName = localUserPrinter.getSyncUserPrinter().getName();
                    break;
                }
            }
        } else {
            deviceName = PrintConfig.userPrinter.getSyncUserPrinter().getName();
        }


        if (deviceName != null) {
            return deviceName;
        }

        return cashierPrinterName;
    }

    @Override
    protected void sendStatusCommand() {
    }

    @Override
    public void delayAfterPrint(List<String> jobStrings, int numJobs, boolean force) {
    }

    @Override
    public void connect() {
        // Delivery mode appends the OrderReceipt entry without clearing the list. Printers with
        // uid up to 1000 in other modes rebuild the list through initPrinterTasks, and user
        // printers in other modes add nothing here.
        if (printMode == 2) {
            jobs.add(new PrintTaskEntry(OrderReceipt.class, 0));

        } else if (!isUserPrinter) {
            initPrinterTasks();
        }
    }

    public SdkCloudPrinter getSdkPrinter() {
        return printer;
    }
}
