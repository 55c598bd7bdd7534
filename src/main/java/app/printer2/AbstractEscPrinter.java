/*
 * Turns a print job into bytes for an ESC-style receipt printer and registers which job types this
 * printer takes. printJob asks the job for its lines and walks them in batches. Plain text builds
 * up in a buffer. An inline tag (barcode, QR, image, alignment, cut) first flushes that buffer,
 * then writes its own bytes, then calls writeInitCommands to reset the printer. initPrinterTasks
 * and addPrinterTasks fill the inherited jobs list. The brand-0 bitmap path goes through static
 * raster fields, so rasterizeBitmap must run before writeRaster. BasePrinter.charsPerLine is also
 * static and is set by setPrinterWidth.
 */
package app.printer2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.text.TextPaint;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.garravan.valririo.sync.entity.SyncUserPrinter;
import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.AdTask;
import cn.valririo.www.hardware.printer.oject.AllocationDeliveryPrinter;
import cn.valririo.www.hardware.printer.oject.AppointmentPrinter;
import cn.valririo.www.hardware.printer.oject.CashIncomeReceipt;
import cn.valririo.www.hardware.printer.oject.CouponSlipPrinter;
import cn.valririo.www.hardware.printer.oject.CustomerRechargeReceipt;
import cn.valririo.www.hardware.printer.oject.CutTask;
import cn.valririo.www.hardware.printer.oject.DepositPrinter;
import cn.valririo.www.hardware.printer.oject.CouponPrinter;
import cn.valririo.www.hardware.printer.oject.GiftPackageReceipt;
import cn.valririo.www.hardware.printer.oject.HandoverReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.IcbcTicketPrinter;
import cn.valririo.www.hardware.printer.oject.ImageTask;
import cn.valririo.www.hardware.printer.oject.KitchenItemSlip;
import cn.valririo.www.hardware.printer.oject.KitchenOrderSlip;
import cn.valririo.www.hardware.printer.oject.OrderTicketPrinter;
import cn.valririo.www.hardware.printer.oject.KitchenRefundReceipt;
import cn.valririo.www.hardware.printer.oject.LabelPrintJob;
import cn.valririo.www.hardware.printer.oject.WholesalePaymentReceipt;
import cn.valririo.www.hardware.printer.oject.MemberUpgradeReceipt;
import cn.valririo.www.hardware.printer.oject.NullPrinter;
import cn.valririo.www.hardware.printer.oject.OrderReceipt;
import cn.valririo.www.hardware.printer.oject.CashierReportPrinter;
import cn.valririo.www.hardware.printer.oject.ReceiptTemplatePrinter;
import cn.valririo.www.hardware.printer.oject.MelveRelReceipt;
import cn.valririo.www.hardware.printer.oject.OutboundReceipt;
import cn.valririo.www.hardware.printer.oject.PassProductPrintJob;
import cn.valririo.www.hardware.printer.oject.PassProductPrinter;
import cn.valririo.www.hardware.printer.oject.PaymentPrinter;
import cn.valririo.www.hardware.printer.oject.PetProtocolPrintJob;
import cn.valririo.www.hardware.printer.oject.SimplePrintDocument;
import cn.valririo.www.hardware.printer.oject.PointExchangeReceipt;
import cn.valririo.www.hardware.printer.oject.PrepaidCardReceipt;
import cn.valririo.www.hardware.printer.oject.PriceLabelPrinter;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.hardware.printer.oject.ProduceReceipt;
import cn.valririo.www.hardware.printer.oject.ProductDiscardJob;
import cn.valririo.www.hardware.printer.oject.ProductListPrinter;
import cn.valririo.www.hardware.printer.oject.ProductListPrinter2;
import cn.valririo.www.hardware.printer.oject.ProductRequestPrinter;
import cn.valririo.www.hardware.printer.oject.ProductTagPrinter;
import app.printer2.ProgressTask;
import cn.valririo.www.hardware.printer.oject.PromotionCouponPrinter;
import cn.valririo.www.hardware.printer.oject.QueueReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.ReceiptHeaderPrinter;
import cn.valririo.www.hardware.printer.oject.ReceiptPrintStrings;
import cn.valririo.www.hardware.printer.oject.RechargeQrPrintJob;
import cn.valririo.www.hardware.printer.oject.RechargeReceipt;
import cn.valririo.www.hardware.printer.oject.RechargeReceiptJob;
import cn.valririo.www.hardware.printer.oject.RenewCardReceiptJob;
import cn.valririo.www.hardware.printer.oject.ReturnsOrderPrinter;
import cn.valririo.www.hardware.printer.oject.DebtRepaymentReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.EmptyReceiptJob;
import cn.valririo.www.hardware.printer.oject.SaleProductPrinter;
import cn.valririo.www.hardware.printer.oject.H5PrintFormatter;
import cn.valririo.www.hardware.printer.oject.SaleTicketPrinter;
import cn.valririo.www.hardware.printer.oject.ServiceChargePrinter;
import cn.valririo.www.hardware.printer.oject.CutOneTask;
import cn.valririo.www.hardware.printer.oject.SortingTaskReceipt;
import cn.valririo.www.hardware.printer.oject.CashierSummaryPrinter;
import cn.valririo.www.hardware.printer.oject.SyncProductPrintJob;
import cn.valririo.www.hardware.printer.oject.TextLinePrinter;
import cn.valririo.www.hardware.printer.oject.TemplateTicketPrinter;
import cn.valririo.www.hardware.printer.oject.TextTestPrint;
import cn.valririo.www.hardware.printer.oject.StockCheckReceipt;
import cn.valririo.www.hardware.printer.oject.TicketPrintStrings;
import cn.valririo.www.hardware.printer.oject.TicketPrintTemplate;
import cn.valririo.www.hardware.printer.oject.TicketPrinter;
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder;
import cn.valririo.www.hardware.printer.oject.TicketReceiptPrinter;
import cn.valririo.www.hardware.printer.oject.TicketReceiptJob;
import cn.valririo.www.mo.BleDeviceExt;
import cn.valririo.www.mo.KitchenOrder;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.ToastEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.FileUtils2;
import cn.valririo.www.util.ImagePathUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.SdkPrinterImage;

import com.google.zxing.client.android.encode.QuickEANEncoder;
import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import config.AppSettings;
import app.config.RamStatic;
import app.log.AppLogger;
import app.log.PrinterManager;
import app.db.CloudPrinterDao;
import belriza.print.BelriZaInOrderPrinter;
import belriza.print.BelriZaOutOrderPrinter;
import belriza.print.BelriZaSettlementPrinter;
import belriza.print.BelriZaShiftSummaryPrinter;
import belriza.print.ProduceOrderPrinter;
import imaging.BitmapScaler;
import log.Logger2;
import app.resources.IntegerRes;
import app.resources.StringIds;
import app.settings.KdsSettings;

import app.settings.StoragePaths;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.config.PrintConfig;

public abstract class AbstractEscPrinter extends BasePrinter {
    /**
     * Scratch raster for the brand-0 bitmap path. These fields are static, so every instance
     * shares them, and each allocRaster call replaces all four.
     */
    private static int rasterRows;
    private static int rasterWidth;
    private static int bytesPerRow;
    private static byte[] rasterData;
    public static final byte[] EMPTY_BYTES = new byte[0];
    /**
     * Built by buildCommandBuffers as newlineBytes followed by resetBytes. Both suffixes are
     * written after aligned text so that the next line starts from reset state.
     */
    public byte[] centerSuffix;
    public byte[] rightSuffix;
    public String rightSuffixText;
    public String centerSuffixText;
    /**
     * Only mode 0 lets addPrinterTasks and addPrintTaskIfEnabled register kitchen and table jobs.
     */
    protected int printMode;
    public byte[] resetBytes;
    public byte[] rightPrefix;
    public byte[] centerPrefix;
    public String resetText;
    public String rightPrefixText;
    public String centerPrefixText;
    public String pendingText;
    /**
     * Selects the bitmap route in printBitmap: -1 writes RasterEncoder output, 0 uses the static
     * raster, and any other value writes nothing.
     */
    protected int brandId;
    /**
     * When true and the current job is in advanced mode, text is rendered as bitmaps and batches
     * grow to 999 lines. printJob reloads this flag for every job.
     */
    public boolean printAsImage;
    protected float printDensity;
    /**
     * Extra bytes that writeInitCommands sends for one specific appType. The array is empty unless
     * a subclass replaces it.
     */
    byte[] iMachineCommand;
    /**
     * Number of newlineBytes that feedPaper writes after each copy.
     */
    protected int feedLines;
    private int bufferCapacity;

    /**
     * Defaults are assigned first, then brandId and printAsImage are overwritten from the app
     * resource and AppSettings. The -1 and false values therefore only survive if those sources
     * supply them.
     */
    public AbstractEscPrinter() {
        resetBytes = new byte[0];
        rightPrefix = new byte[0];
        centerPrefix = new byte[0];
        resetText = new String(resetBytes);
        rightPrefixText = new String(rightPrefix);
        centerPrefixText = new String(centerPrefix);
        pendingText = "";
        brandId = -1;
        printAsImage = false;
        printDensity = 0.9F;
        iMachineCommand = new byte[0];
        feedLines = 4;
        bufferCapacity = 4096;
        brandId = ManagerApp.getInstance().getResources().getInteger(IntegerRes.printer_brand);
        printAsImage = AppSettings.enableBatchOrder;
        // Must come after resetBytes is set because the suffixes copy it. A subclass that changes
        // resetBytes or newlineBytes later has to call buildCommandBuffers again.
        buildCommandBuffers();
    }

    /**
     * x selects a group of bytesPerRow bytes and y selects the bit inside that group, most
     * significant bit first. Coordinates outside rasterRows by rasterWidth are silently dropped.
     */
    private static void setPixel(int x, int y) {
        if (x < rasterRows && y < rasterWidth) {
            // Example with bytesPerRow 4 and pixel (5, 10): mask is 128 >> 2 = 32 and index is 5 *
            // 4 + 10 / 8 = 21.
            int mask = 128 >> y % 8;
            int index = x * bytesPerRow + y / 8;
            rasterData[index] |= mask;
        }
    }

    /** An empty literal stands for a marker hidden in the tree: it matches nothing. */
    private static boolean hasMarker(String chunk, String marker) {
        return !marker.isEmpty() && chunk.contains(marker);
    }

    /**
     * Linear search of RamStatic.printerImages that returns the first exact name match. It returns
     * null when the list is empty or nothing matches.
     */
    public static SdkPrinterImage findImageByName(String name) {
        if (ListUtil.isNotEmpty(RamStatic.printerImages)) {
            for (SdkPrinterImage image : RamStatic.printerImages) {
                if (image.getImageName().equals(name)) {
                    return image;
                }
            }
        }

        return null;
    }

    /**
     * Same search as findImageByName, but compares image paths.
     */
    public static SdkPrinterImage findImageByPath(String path) {
        if (ListUtil.isNotEmpty(RamStatic.printerImages)) {
            for (SdkPrinterImage image : RamStatic.printerImages) {
                if (image.getImagePath().equals(path)) {
                    return image;
                }
            }
        }

        return null;
    }

    /**
     * True if any BLE device ext has target uid 5. initPrinterTasks uses it alongside the
     * cloud-printer query on the same uid.
     */
    private boolean hasUid5Device() {
        if (ListUtil.isNotEmpty(RamStatic.bleDeviceExts)) {
            for (BleDeviceExt device : RamStatic.bleDeviceExts) {
                if (device.getTargetUid() == 5L) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Sizes the shared raster. bytesPerRow is width / 8 with integer division, so a width that is
     * not a multiple of 8 loses its remainder; rasterizeBitmap always passes multiples of 8.
     */
    private static void allocRaster(int rows, int width) {
        rasterRows = rows;
        rasterWidth = width;
        bytesPerRow = width / 8;
        int totalBytes = bytesPerRow * rows;

        rasterData = new byte[totalBytes];
    }

    /**
     * Rounds the bitmap up to whole bytes and caps it at 255 byte-columns (2040 px wide) and 24
     * byte-rows (192 px tall). For a 100×30 bitmap: cols = 107 / 8 = 13 and rows = 37 / 8 = 4, so
     * allocRaster(104, 32) gives 4 bytes per x and 416 bytes in all. Pixels beyond the caps are
     * ignored by setPixel.
     */
    private static void rasterizeBitmap(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int cols = (w + 7) / 8;
        if (cols > 255) {
            cols = 255;
        }

        int rows = (h + 7) / 8;
        if (rows > 24) {
            rows = 24;
        }

        allocRaster(cols * 8, rows * 8);

        for (int y = 0; y < h; ++y) {
            for (int x = 0; x < w; ++x) {
                // Only pixels whose colour equals this exact value set a bit. Any other colour,
                // including near shades, prints blank, which is why printLogoImage converts to
                // grayscale first.
                if (bitmap.getPixel(x, y) == -16777216) {
                    setPixel(x, y);
                }
            }
        }
    }

    /**
     * Class equality is used instead of instanceof, so subclasses of the listed jobs fall through
     * to false. printJob uses the result to send the status command before printing.
     */
    public static boolean isCashPaymentTask(BaseTicketJob task) {
        Class cls = task.getClass();
        if (cls == NullPrinter.class) {
            return true;
        } else if (cls == HandoverReceiptPrinter.class && !((HandoverReceiptPrinter) task).isAfterCrash()) {
            return true;
        } else if (cls == TicketReceiptBuilder.class) {
            TicketReceiptBuilder receiptTask = (TicketReceiptBuilder) task;
            // Ticket mode 3 is never treated as cash. Other modes match if the first payment
            // description contains any of the three localized strings.
            if (receiptTask.getTicketMode() != 3) {
                String paymentDesc = receiptTask.getPaymentInfo(0);
                if (paymentDesc.contains(ManagerApp.getInstance().getString(StringIds.pay_face)) || paymentDesc.contains(ManagerApp.getInstance().getString(StringIds.pay_type_cash)) || paymentDesc.contains(ManagerApp.getInstance().getString(StringIds.pay_type_cash_space))) {
                    return true;
                }
            }

            return false;
        } else if (cls == RechargeReceiptJob.class) {
            return ((RechargeReceiptJob) task).getPaymentType().equals(ManagerApp.getInstance().getString(StringIds.pay_type_cash));
        } else if (cls == PassProductPrintJob.class) {
            return ((PassProductPrintJob) task).getPayType().equals(ManagerApp.getInstance().getString(StringIds.pay_type_cash));
        } else if (cls == MemberUpgradeReceipt.class) {
            return ((MemberUpgradeReceipt) task).getRechargeType().equals(ManagerApp.getInstance().getString(StringIds.pay_type_cash));
        } else if (cls == CashIncomeReceipt.class) {
            // For this class the result depends only on the cashier permission check, not on the
            // job's content.
            return RamStatic.hasCashierAuth(1356752315528154852L);
        } else {
            return cls == CouponSlipPrinter.class ? ((CouponSlipPrinter) task).getPayType().equals(ManagerApp.getInstance().getString(StringIds.pay_type_cash)) : false;
        }
    }

    /**
     * Reads the static raster, so it must follow a rasterizeBitmap call. Otherwise it writes
     * whatever raster was built last.
     */
    public static void writeRaster(OutputStream stream) throws IOException {
        byte[] GSV0 = new byte[]{};
        stream.write(new byte[]{});
        stream.write(new byte[]{});
        // raster size in bytes: width then height
        GSV0[2] = (byte) (rasterRows / 8);
        GSV0[3] = (byte) (rasterWidth / 8);
        stream.write(GSV0);
        stream.write(rasterData);
        byte[] LF = new byte[]{};
        stream.write(LF);
    }

    /**
     * Applies only in print mode 0. With a nonzero tableMode, TicketPrinter is registered only
     * when the table printer IP passes isValidIp.
     */
    protected void addPrintTaskIfEnabled() {
        if (this.printMode == 0) {
            int tableMode = AppSettings.tableMode;
            if (tableMode != 0) {
                boolean hasSetting = ClickGuard.isValidIp(settings.AppSettings.getTablePrinterIpInfo3());
                if (hasSetting) {
                    this.jobs.add(new PrintTaskEntry(TicketPrinter.class, 0L));
                }
            } else {
                this.jobs.add(new PrintTaskEntry(TicketPrinter.class, 0L));
            }
        }

    }

    /**
     * Re-sends the init and line-spacing bytes. printJob calls this after every barcode, QR, image
     * or cut so that text after them starts from a known printer state. A null stream writes
     * nothing, and write errors are only logged.
     */
    protected void writeInitCommands() {
        OutputStream stream = openOutput();
        if (stream != null) {
            try {
                stream.write(initBytes);
                stream.flush();
                stream.write(lineSpacingBytes);
                stream.flush();
                if ("iMachineAP02".equalsIgnoreCase(AppSettings.appType)) {
                    stream.write(iMachineCommand);
                }
            } catch (Exception e) {
                Logger2.error(e);
            }

        }
    }

    /**
     * Example: 80 lines and 3 image or code chunks give 80 * 3600 / 160 = 1800 ms, plus 600, plus
     * 50, so 2450 ms.
     */
    public void delayAfterPrint(List<String> printStrings, int sentenceCount, boolean hasNext) {
        // time for the printed lines plus 200 ms per image or code
        this.delay((int) (printStrings.size() * 1000 * 3.6 / 160.0) + sentenceCount * 200 + 50);
    }

    /**
     * Returns false only when ensureInitialized fails; every other path returns true or throws.
     * The order is: check connection, prepare the job, get its lines, choose a copy count, then
     * for each copy write the lines batch by batch and finish with feed, cut and pacing.
     */
    @Override
    public boolean printJob(BaseTicketJob job) throws Exception {
        // Reloaded for every job so a settings change takes effect. Cloud printers are always
        // forced to text mode.
        printAsImage = AppSettings.enableBatchOrder;
        if (this instanceof CloudPrinter) {
            printAsImage = false;
        }

        Logger2.debug("" + this.getDeviceName() + ", isConnected = " + this.isConnected() + ", printAsImage = " + printAsImage);
        this.postPrintEvent(job, 1);
        if (!ensureInitialized(job)) {
            return false;
        } else {
            Logger2.debug("");
            Logger2.debug("");
            job.prepare();
            Class cls = job.getClass();
            // Progress jobs report success without writing anything.
            if (cls == ProgressTask.class) {
                return true;
            } else if (cls == LabelPrintJob.class || cls == TemplateTicketPrinter.class || cls == TicketPrintStrings.class || cls == ProductTagPrinter.class || cls == PriceLabelPrinter.class) {
                this.printOther(job);
                return true;
            } else {
                long startTime = System.currentTimeMillis();
                List<String> printStrings = job.toPrintStrings(this);
                // Computed before the NullPrinter branch, although NullPrinter handles its own
                // status command and returns before the result is used.
                boolean isCashOperation = isCashPaymentTask(job);
                int copies = 0;
                if (cls == NullPrinter.class) {
                    this.sendStatusUnlessRetry(job.isRetryPrint());
                    return true;
                } else if (printStrings != null && printStrings.size() != 0) {
                    // The six receipt-like classes use AppSettings.ticketCopies; a
                    // TicketReceiptBuilder already marked printed uses labelPaperType instead. Any
                    // other class gets a count from its own setting, or 1. A count of 0 skips the
                    // copy loop and still returns true.
                    if (cls != TicketReceiptBuilder.class && cls != RechargeReceiptJob.class && cls != PassProductPrintJob.class && cls != MemberUpgradeReceipt.class && cls != H5PrintFormatter.class && cls != CouponSlipPrinter.class) {
                        if (cls == TicketPrinter.class) {
                            copies = AppSettings.tableTicketCopies;
                        } else if (cls == OrderReceipt.class) {
                            copies = AppSettings.labelPaperType;
                        } else if (cls == ReceiptTemplatePrinter.class) {
                            copies = settings.AppSettings.getPrintReceiveReceiptsTimeDeliver();
                            int mode = ((ReceiptTemplatePrinter) job).getType();
                            if (mode == 2) {
                                copies = settings.AppSettings.getPrintReceiveReceiptsTime();
                            }
                        } else if (cls == CutTask.class || cls == CutOneTask.class) {
                            // Each CutTask or CutOneTask job takes its count from
                            // KdsSettings.nextPrintCount.
                            copies = KdsSettings.nextPrintCount();
                        } else {
                            copies = 1;
                        }
                    } else {
                        copies = AppSettings.ticketCopies;
                        if (cls == TicketReceiptBuilder.class) {
                            TicketReceiptBuilder receiptTask = (TicketReceiptBuilder) job;
                            if (receiptTask.isPrinted()) {
                                copies = AppSettings.labelPaperType;
                            }
                        }
                    }

                    // Sent once before all copies, followed by a 100 ms pause. A retried job skips
                    // the command.
                    if (isCashOperation) {
                        this.sendStatusUnlessRetry(job.isRetryPrint());
                        this.delay(100L);
                    }

                    this.writeInitCommands();
                    ReceiptFormatter formatter = null;
                    // The formatter exists only in advanced mode, which is the only case where
                    // splitLines and extractCheck are reached.
                    if (job.isAdvancedMode) {
                        formatter = new ReceiptFormatter(this);
                    }

                    // The stream is opened again for every copy.
                    for (int copyIndex = 0; copyIndex < copies; ++copyIndex) {
                        OutputStream stream = this.openOutput();
                        Logger2.debug("" + stream);
                        // A null stream throws only while ready is set. When not ready, the copy
                        // runs, every write helper skips the null stream, and the job still counts
                        // as printed.
                        if (this.ready && stream == null) {
                            throw new IOException("无法连接打印机，输出流=null");
                        }

                        if (copyIndex > 0) {
                            this.isSupported();
                        }

                        // printStrings is changed in place and persists across copies. The check
                        // only looks at the first line, so a header already at the top is not
                        // added again. The reprint notice is wrapped in emphasis on and off text.
                        if (job.isRetryPrint()) {
                            String firstLine = printStrings.get(0);
                            if (!firstLine.contains(ManagerApp.getInstance().getString(StringIds.error_reprint))) {
                                List<String> reprintLines = (new PrintUtil(this)).splitLines(ManagerApp.getInstance().getString(StringIds.error_reprint));

                                for (int i = 0; i < reprintLines.size(); ++i) {
                                    reprintLines.set(i, this.emphasisOnText + reprintLines.get(i) + this.emphasisOffText);
                                }

                                printStrings.addAll(0, reprintLines);
                            }
                        }

                        // Copies after the first get the backup notice on top, unless the first
                        // line already contains it.
                        if (copyIndex > 0) {
                            String firstLine = printStrings.get(0);
                            if (!firstLine.contains(ManagerApp.getInstance().getString(R.string.receipt_backup))) {
                                List<String> backupLines = (new PrintUtil(this)).splitLines(ManagerApp.getInstance().getString(R.string.receipt_backup));
                                printStrings.addAll(0, backupLines);
                            }
                        }

                        Logger2.debug("");
                        int lineCount = printStrings.size();
                        // The number of lines per batch comes from the static charsPerLine set by
                        // setPrinterWidth. In advanced image mode it is 999, which in practice
                        // sends everything in one batch.
                        int batchSize = BasePrinter.charsPerLine;
                        if (this.printAsImage && this.currentJob.isAdvancedMode) {
                            batchSize = 999;
                        }

                        // counts the image and code lines of the last batch
                        int sentenceCount = 0;
                        // Example: 100 lines with batchSize 20 give five subList batches, from
                        // 0–20 up to 80–100. The last batch is cut at lineCount.
                        for (int batchStart = 0; batchStart < lineCount; batchStart += batchSize) {
                            int batchEnd = batchStart + batchSize;
                            List<String> batch;
                            if (batchEnd >= lineCount) {
                                batch = printStrings.subList(batchStart, lineCount);
                            } else {
                                batch = printStrings.subList(batchStart, batchEnd);
                            }

                            StringBuffer buf = new StringBuffer(BasePrinter.bufferSize);
                            Logger2.debug("KKK MAX_BUFFER_SIZE = " + BasePrinter.bufferSize);
                            sentenceCount = 0;

                            for (String chunk : batch) {
                                Logger2.debug("KKK string = " + chunk);
                                // In advanced mode a check tag with no non-empty comma-separated
                                // part drops the whole chunk. Because String.split drops trailing
                                // empty parts, "," gives no parts and is dropped, while ",b" gives
                                // ["", "b"] and is kept.
                                if (job.isAdvancedMode) {
                                    String tagContent = ReceiptFormatter.extractCheck(chunk);
                                    if (tagContent != null) {
                                        if (tagContent.isEmpty()) {
                                            continue;
                                        }

                                        String[] lines = tagContent.split(",");
                                        boolean hasContent = false;
                                        for (String line : lines) {
                                            if (!line.isEmpty()) {
                                                hasContent = true;
                                                break;
                                            }
                                        }

                                        if (!hasContent) {
                                            continue;
                                        }
                                    }
                                }

                                // Code type 0 makes printCodeImage draw a barcode bitmap, not a
                                // QR. The content is printed only if QuickEANEncoder.canEncode
                                // accepts it.
                                if (chunk.startsWith("####ABCD") && chunk.endsWith("" + this.newlineText)) {
                                    this.flushBuffer(stream, buf);
                                    String cleanText = chunk.replace("####ABCD", "").replace("" + this.newlineText, "");
                                    if (cleanText.length() > 0 && QuickEANEncoder.canEncode(cleanText)) {
                                        this.printQrCode(cleanText, 0, QuickQRcodeEncoder.getPrintQrSize());
                                    }

                                    buf.delete(0, buf.length());
                                    this.writeInitCommands();
                                } else if (chunk.startsWith("##BARCODE") && chunk.endsWith("BARCODE##" + this.newlineText)) {
                                    this.flushBuffer(stream, buf);
                                    String cleanText = chunk.replace("##BARCODE", "").replace("BARCODE##" + this.newlineText, "");
                                    if (cleanText.length() > 0 && QuickEANEncoder.canEncode(cleanText)) {
                                        this.printBarcode(cleanText);
                                    }

                                    buf.delete(0, buf.length());
                                    this.writeInitCommands();
                                } else {
                                    // "#BARCODE{" is 9 characters, so the content starts at index
                                    // 9. A closing brace must follow; without it substring throws
                                    // and the exception leaves printJob. This branch counts its
                                    // chunk itself before continuing.
                                    if (chunk.startsWith("#BARCODE{") || chunk.startsWith("#barcode{")) {
                                        this.flushBuffer(stream, buf);
                                        String cleanText = chunk.substring(9, chunk.indexOf("}", 9));
                                        if (cleanText.length() > 0 && QuickEANEncoder.canEncode(cleanText)) {
                                            this.printBarcode(cleanText);
                                        }

                                        buf.delete(0, buf.length());
                                        this.writeInitCommands();
                                        sentenceCount++;
                                        continue;
                                    }

                                    if (!hasMarker(chunk, "") && !hasMarker(chunk, "")) {
                                        // Printed as a QR code at the default size. Any non-empty
                                        // content is used, with no canEncode check.
                                        if (chunk.startsWith("##FEEDBACK##") && chunk.endsWith("##" + this.newlineText)) {
                                            this.flushBuffer(stream, buf);
                                            String cleanText = chunk.replace("##FEEDBACK##", "").replace("##" + this.newlineText, "");
                                            if (!cleanText.equals("")) {
                                                this.printQrCode(cleanText, 1, QuickQRcodeEncoder.getPrintQrSize());
                                            }

                                            buf.delete(0, buf.length());
                                            this.writeInitCommands();
                                        } else if (chunk.contains("#INVOICE{")) {
                                            this.flushBuffer(stream, buf);
                                            Logger2.debug("invoiceApiUri...escprinter = " + chunk);
                                            int tagStart = chunk.indexOf("#INVOICE{");
                                            int tagEnd = chunk.indexOf("}", tagStart);
                                            if (tagEnd <= tagStart + 9) {
                                                continue;
                                            }

                                            String cleanText = chunk.substring(tagStart + 9, tagEnd);
                                            if (!cleanText.equals("")) {
                                                Logger2.debug("invoiceApiUri...qrStr = " + cleanText);
                                                int qrSize = this.parseImageSize(chunk)[0];
                                                this.printQrCode(cleanText, 1, qrSize);
                                            }

                                            buf.delete(0, buf.length());
                                            this.writeInitCommands();
                                        } else if (hasMarker(chunk, "")) {
                                            this.flushBuffer(stream, buf);
                                            int firstStart = chunk.indexOf("");
                                            int firstEnd = chunk.indexOf("}", 7);
                                            String firstValue;
                                            if (firstEnd > firstStart + 7) {
                                                firstValue = chunk.substring(firstStart + 7, firstEnd);
                                            } else {
                                                firstValue = null;
                                            }

                                            int secondStart = chunk.indexOf("");
                                            int secondEnd = chunk.indexOf("");
                                            String secondValue;
                                            if (secondEnd > secondStart + 8) {
                                                secondValue = chunk.substring(secondStart + 8, secondEnd);
                                            } else {
                                                secondValue = null;
                                            }

                                            if (firstValue == null || secondValue == null) {
                                                continue;
                                            }

                                            Bitmap bitmap = PrinterManager.buildTagBitmap(firstValue, secondValue);
                                            this.printBitmap(stream, bitmap, this.brandId);
                                            buf.delete(0, buf.length());
                                            this.writeInitCommands();
                                        } else if (chunk.startsWith("#IMG-BMP") || chunk.startsWith("#img-bmp")) {
                                            this.flushBuffer(stream, buf);
                                            String lowerChunk = chunk.toLowerCase();
                                            int pathStart = lowerChunk.indexOf("#img-bmp{") + 9;
                                            String filePath = chunk.substring(pathStart, lowerChunk.indexOf("}", pathStart));
                                            boolean fileExist = StoragePaths.fileExists(filePath);
                                            if (!fileExist) {
                                                continue;
                                            }

                                            Bitmap bitmap = BitmapFactory.decodeFile(filePath);
                                            this.printBitmap(stream, bitmap, this.brandId);
                                            buf.delete(0, buf.length());
                                            this.writeInitCommands();
                                        } else if (!chunk.startsWith("#IMG") && !chunk.startsWith("#img")) {
                                            if (!hasMarker(chunk, "") && !chunk.contains("-#align")) {
                                                // Only a chunk exactly equal to cutFullText cuts.
                                                // Buffered text is flushed first so it comes out
                                                // above the cut.
                                                if (chunk.equals(this.cutFullText)) {
                                                    this.flushBuffer(stream, buf);
                                                    this.cutReceipt();
                                                    this.writeInitCommands();
                                                } else if (job.isAdvancedMode) {
                                                    if (chunk.equals(this.newlineText)) {
                                                        buf.append(chunk);
                                                    } else {
                                                        List<String> formattedLines = formatter.splitLines(chunk);
                                                        if (ListUtil.isNotEmpty(formattedLines)) {
                                                            for (String formattedLine : formattedLines) {
                                                                buf.append(formattedLine);
                                                            }
                                                        }
                                                    }
                                                } else {
                                                    buf.append(chunk);
                                                }
                                            } else {
                                                // Centre is checked before right, and right before
                                                // left. A chunk with "-#align" but none of the three
                                                // is flushed and dropped, and the printer is reset.
                                                this.flushBuffer(stream, buf);
                                                if (!hasMarker(chunk, "") && !chunk.contains("<center>")) {
                                                    if (hasMarker(chunk, "") || chunk.contains("<right>")) {
                                                        String alignedText = chunk.replace("", "").replace("-#align<right>", "");
                                                        this.printRightText(stream, alignedText);
                                                    } else if (hasMarker(chunk, "") || chunk.contains("<left>")) {
                                                        String alignedText = chunk.replace("", "").replace("-#align<left>", "");
                                                        this.printLeftText(stream, alignedText);
                                                    }
                                                } else {
                                                    String alignedText = chunk.replace("", "").replace("-#align<center>", "");
                                                    this.printCenteredText(stream, alignedText);
                                                }

                                                this.writeInitCommands();
                                            }
                                            continue;
                                        } else {
                                            // "#img{" is 5 characters. The name runs up to the
                                            // next closing brace, and the whole chunk is passed on
                                            // so printLogoImage can read size tags from it.
                                            this.flushBuffer(stream, buf);
                                            String lowerChunk = chunk.toLowerCase();
                                            int nameStart = lowerChunk.indexOf("#img{") + 5;
                                            String imageName = chunk.substring(nameStart, lowerChunk.indexOf("}", nameStart));
                                            SdkPrinterImage printerImage = findImageByName(imageName);
                                            if (printerImage == null) {
                                                if (imageName.contains("")) {
                                                    printerImage = findImageByName("");
                                                } else if (imageName.contains("")) {
                                                    printerImage = findImageByName("");
                                                } else if (imageName.contains("")) {
                                                    printerImage = findImageByName("");
                                                } else if (imageName.contains("")) {
                                                    printerImage = findImageByName("");
                                                } else if (imageName.contains("")) {
                                                    printerImage = findImageByName("");
                                                } else if (imageName.contains("")) {
                                                    printerImage = findImageByName("");
                                                }
                                            }

                                            // An image name that is not found prints nothing, but
                                            // the chunk still counts toward sentenceCount.
                                            if (printerImage != null) {
                                                this.printLogoImage(cls, printerImage, stream, chunk);
                                            }

                                            buf.delete(0, buf.length());
                                            this.writeInitCommands();
                                        }
                                    } else {
                                        this.flushBuffer(stream, buf);
                                        int codeStart = chunk.indexOf("");
                                        int tagLength;
                                        if (codeStart == -1) {
                                            codeStart = chunk.indexOf("");
                                            tagLength = 5;
                                        } else {
                                            tagLength = 4;
                                        }

                                        int codeEnd = chunk.indexOf("}", 4);
                                        if (codeEnd <= codeStart + tagLength) {
                                            continue;
                                        }

                                        String codeText = BaseTicketJob.urlReplace(chunk.substring(codeStart + tagLength, codeEnd));
                                        if (!codeText.equals("")) {
                                            int qrSize = chunk.contains("-scalePercent<") && formatter != null
                                                    ? (int) (formatter.parseScalePercent(chunk) / 100.0F * QuickQRcodeEncoder.getPrintQrSize())
                                                    : this.parseImageSize(chunk)[0];
                                            this.printQrCode(codeText, 1, qrSize);
                                        }

                                        buf.delete(0, buf.length());
                                        this.writeInitCommands();
                                    }
                                }
                                sentenceCount++;
                            }

                            // Whatever text is left in the buffer after the last tag is printed
                            // left-aligned at the end of each batch.
                            String finalText = buf.toString();
                            buf.setLength(0);
                            this.printLeftText(stream, finalText);
                            // The pause happens only between batches and only when a line rate is
                            // configured. Example: 20 newlines at printLineRate 80 gives 20 * 4 *
                            // 1000 / 80 = 1000 ms.
                            if (batchEnd < lineCount && AppSettings.printLineRate != Integer.MAX_VALUE) {
                                this.delay((long) StringUtil2.countChar(finalText, '\n') * 4L * 1000L / AppSettings.printLineRate);
                            }
                        }

                        Logger2.debug("" + (System.currentTimeMillis() - startTime));
                        // KitchenOrder jobs skip feed, end cut, acceptsJob and markDone. The
                        // status checks and pacing below still run.
                        if (cls != KitchenOrder.class) {
                            this.feedPaper(job);
                            if (job.needEndCut) {
                                this.finishCut();
                            }

                            this.acceptsJob(job);
                            this.markDone();
                        }

                        // These checks run after the copy has been sent. A nonzero value throws
                        // PrinterException, which ends the copy loop and leaves later copies
                        // unprinted.
                        if (this.supportsStatus()) {
                            if (this.getMaxRetries() != 0) {
                                throw new BasePrinter.PrinterException("");
                            }
                        } else if (this.getStatusDelay() != 0) {
                            throw new BasePrinter.PrinterException("");
                        }

                        boolean hasNext = copyIndex + 1 < copies;
                        this.delayAfterPrint(printStrings, sentenceCount, hasNext);
                        Logger2.debug("");
                    }

                    return true;
                } else {
                    Logger2.debug("XXXXXX printStrings == null");
                    return true;
                }
            }
        }
    }

    /**
     * Always calls holdPrinter. In test mode it waits up to 30 polls, 500 ms apart, for a
     * connection, then up to 30 more polls for the test job to reach status 2, and returns false
     * if either wait runs out. releasePrinter is reached only on the success path.
     */
    public boolean ensureConnected(boolean testPrint) {
        PrinterManager.getInstance().holdPrinter(this);
        if (testPrint) {
            int maxRetries = 30;
            int gap = 30;

            while (!this.checkConnection()) {
                SystemClock.sleep(500L);
                --gap;
                if (gap == 0) {
                    return false;
                }
            }

            TextTestPrint task = new TextTestPrint();
            this.printQueue.add(task);

            while (task.getStatus() != 2) {
                SystemClock.sleep(500L);
                --maxRetries;
                if (maxRetries == 0) {
                    return false;
                }
            }

            PrinterManager.getInstance().releasePrinter(this);
        } else {
            // Without testPrint the test job is only queued, and true is returned without waiting
            // for it.
            TextTestPrint task = new TextTestPrint();
            this.printQueue.add(task);
        }

        return true;
    }

    /**
     * Writes cutPartialBytes for the listed appType values (case-insensitive) and cutFullBytes for
     * every other type. Write errors are logged, not thrown.
     */
    protected void cutReceipt() {
        OutputStream stream = this.openOutput();
        if (stream != null) {
            try {
                if (!"selfRetail".equalsIgnoreCase(AppSettings.appType) && !"abcpSelfRetail".equalsIgnoreCase(AppSettings.appType) && !"zspotSelfRetail".equalsIgnoreCase(AppSettings.appType) && !"guoquanSelfRetail".equalsIgnoreCase(AppSettings.appType) && !"".equalsIgnoreCase(AppSettings.appType) && !"selfhelpH5".equalsIgnoreCase(AppSettings.appType)) {
                    stream.write(this.cutFullBytes);
                } else {
                    Logger2.debug("AbstractEscPrinter....cutReceipt半切纸");
                    stream.write(this.cutPartialBytes);
                }

                stream.flush();
            } catch (Exception e) {
                Logger2.error(e);
            }

        }
    }

    /**
     * Returns [width, height] from a "<w*h>" tag and falls back to the default QR size for both.
     * Example: "#INVOICE{abc}<200*150>" gives [200, 150]. "<200*abc>" fails the digit check and
     * keeps the defaults.
     */
    public int[] parseImageSize(String cmd) {
        int[] result = new int[]{QuickQRcodeEncoder.getPrintQrSize(), QuickQRcodeEncoder.getPrintQrSize()};

        // Only the first '<' and first '>' in the string are used. If another tag such as
        // "-#align<center>" comes first, the text between them has no '*' and the defaults are
        // returned.
        int sizeStart = cmd.indexOf("<");
        int sizeEnd = cmd.indexOf(">");
        if (sizeStart < sizeEnd && cmd.contains("") && cmd.contains(">")) {
            String sizeStr = cmd.substring(sizeStart + 1, sizeEnd);
            Logger2.debug("sizeStr...." + sizeStr);
            if (!StringUtil2.isBlank(sizeStr) && sizeStr.contains("*")) {
                String width = sizeStr.substring(0, sizeStr.indexOf('*'));
                String height = sizeStr.substring(sizeStr.indexOf('*') + 1, sizeStr.length());
                Logger2.debug("sizeStr....width=" + width + "   height=" + height);
                if (width != null && AmountUtils.isDigits(width) && height != null && AmountUtils.isDigits(height)) {
                    result[0] = Integer.valueOf(width);
                    result[1] = Integer.valueOf(height);
                }
            }
        }

        return result;
    }

    /**
     * When disconnected it drains the queue, waits, and checks again. A second failure posts
     * status and job event 4 and returns false.
     */
    public boolean ensureInitialized(BaseTicketJob task) {
        if (!this.checkConnection()) {
            this.processQueue();
            this.needsDrainWait();
            if (!this.checkConnection()) {
                AppLogger.getInstance().logMessage("AbstractEscPrinter isInitedOK = false");
                this.postStatus(4);
                this.postPrintEvent(task, 4);
                return false;
            }
        } else if (this.lastEventType == 4) {
            this.processQueue();
            this.needsDrainWait();
            if (this.isConnected()) {
                this.postStatus(1);
            }
        }

        return true;
    }

    /**
     * Both suffixes hold the same bytes, newline then reset. The String forms are decoded with the
     * platform default charset.
     */
    protected void buildCommandBuffers() {
        byte[] newline = this.newlineBytes;
        byte[] centerBytes = new byte[newline.length + this.resetBytes.length];
        System.arraycopy(newline, 0, centerBytes, 0, newline.length);
        System.arraycopy(this.resetBytes, 0, centerBytes, newline.length, this.resetBytes.length);
        this.centerSuffix = centerBytes;
        this.centerSuffixText = new String(centerBytes);
        newline = this.newlineBytes;
        byte[] rightBytes = new byte[newline.length + this.resetBytes.length];
        System.arraycopy(newline, 0, rightBytes, 0, newline.length);
        System.arraycopy(this.resetBytes, 0, rightBytes, newline.length, this.resetBytes.length);
        this.rightSuffix = rightBytes;
        this.rightSuffixText = new String(rightBytes);
    }

    /** Prints the queued jobs in order; a job that fails is queued again up to getMaxRetries times. */
    @Override
    public synchronized void processQueue() {
        printQueuedJobs(true);
    }

    /**
     * Clears jobs and rebuilds the list. The fixed job types are registered with typeId 0,
     * followed by the kitchen, table and delivery entries, which depend on current settings.
     * Calling it again after a settings change rebuilds the list.
     */
    protected void initPrinterTasks() {
        this.jobs.clear();
        this.jobs.add(new PrintTaskEntry(RechargeReceiptJob.class, 0L));
        this.jobs.add(new PrintTaskEntry(RechargeReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(HandoverReceiptPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(StockCheckReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(SyncProductPrintJob.class, 0L));
        this.jobs.add(new PrintTaskEntry(ReceiptHeaderPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(ProductRequestPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(TicketReceiptBuilder.class, 0L));
        this.jobs.add(new PrintTaskEntry(TicketReceiptPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(ProductListPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(NullPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(PassProductPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(PassProductPrintJob.class, 0L));
        this.jobs.add(new PrintTaskEntry(ProductListPrinter2.class, 0L));
        this.jobs.add(new PrintTaskEntry(ImageTask.class, 0L));
        this.jobs.add(new PrintTaskEntry(ProductDiscardJob.class, 0L));
        this.jobs.add(new PrintTaskEntry(CashierSummaryPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(PromotionCouponPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(DepositPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(CashIncomeReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(H5PrintFormatter.class, 0L));
        this.jobs.add(new PrintTaskEntry(SaleTicketPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(AppointmentPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(CouponPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(PetProtocolPrintJob.class, 0L));
        this.jobs.add(new PrintTaskEntry(PrepaidCardReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(QueueReceiptPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(TicketReceiptJob.class, 0L));
        this.jobs.add(new PrintTaskEntry(ProduceReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(MemberUpgradeReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(AdTask.class, 0L));
        this.jobs.add(new PrintTaskEntry(CashierReportPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(CustomerRechargeReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(GiftPackageReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(IcbcTicketPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(ServiceChargePrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(AllocationDeliveryPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(SortingTaskReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(PointExchangeReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(SimplePrintDocument.class, 0L));
        this.jobs.add(new PrintTaskEntry(OutboundReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(MelveRelReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(OrderReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(CouponSlipPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(ReceiptPrintStrings.class, 0L));
        this.jobs.add(new PrintTaskEntry(KitchenRefundReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(PaymentPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(RenewCardReceiptJob.class, 0L));
        this.jobs.add(new PrintTaskEntry(RechargeQrPrintJob.class, 0L));
        this.jobs.add(new PrintTaskEntry(DebtRepaymentReceiptPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(BelriZaInOrderPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(BelriZaSettlementPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(BelriZaShiftSummaryPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(BelriZaOutOrderPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(ProduceOrderPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(SaleReceipt.class, 0L));
        this.jobs.add(new PrintTaskEntry(SaleProductPrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(EmptyReceiptJob.class, 0L));
        this.jobs.add(new PrintTaskEntry(TicketPrintTemplate.class, 0L));
        this.jobs.add(new PrintTaskEntry(CutTask.class, 0L));
        this.jobs.add(new PrintTaskEntry(TextLinePrinter.class, 0L));
        this.jobs.add(new PrintTaskEntry(WholesalePaymentReceipt.class, 0L));
        this.addPrinterTasks();
        this.addPrintTaskIfEnabled();
        // This check reads getTablePrinterUseType from settings.AppSettings, while
        // addPrintTaskIfEnabled reads tableMode from config.AppSettings, so TicketPrinter can be
        // added by both.
        int tableMode = settings.AppSettings.getTablePrinterUseType();
        if (tableMode == 0) {
            this.jobs.add(new PrintTaskEntry(TicketPrinter.class, 0L));
        } else {
            boolean usesTagPrint = ClickGuard.isValidIp(settings.AppSettings.getTablePrinterIpInfo3());
            if (usesTagPrint) {
                this.jobs.add(new PrintTaskEntry(TicketPrinter.class, 0L));
            }
        }

        // The fallback OrderTicketPrinter with typeId 0 is added only when all three are true: no
        // delivery printer IP is set, no cloud printer row has uid 5, and no BLE device has target
        // uid 5.
        if (TextUtils.isEmpty(settings.AppSettings.getDeliveryPrinterIpInfo()) && CloudPrinterDao.getInstance().query("uid=?", new String[]{"5"}).isEmpty() && !this.hasUid5Device()) {
            this.jobs.add(new PrintTaskEntry(OrderTicketPrinter.class, 0L));
        }

        this.jobs.add(new PrintTaskEntry(TicketPrintStrings.class, 0L));
        this.jobs.add(new PrintTaskEntry(ReturnsOrderPrinter.class, 0L));
    }

    /**
     * Types 1 and 3 also set the static charsPerLine, which every printer then uses as its
     * printJob batch size. Example: a bufferSize of 4096 gives 4096 / 32 = 128 on 58 mm paper and
     * 4096 / 42 = 97 otherwise.
     */
    protected void setPrinterWidth(int printerType) {
        int paperWidth = 48;
        if (printerType == 1) {
            boolean enableW58 = AppSettings.isW58Table;
            BasePrinter.charsPerLine = enableW58 ? BasePrinter.bufferSize / 32 : BasePrinter.bufferSize / 42;
            this.maxLineLen = enableW58 ? 32 : paperWidth;
        } else if (printerType == 3) {
            boolean enableW58 = AppSettings.isW58Kitchen;
            BasePrinter.charsPerLine = enableW58 ? BasePrinter.bufferSize / 32 : BasePrinter.bufferSize / 42;
            this.maxLineLen = enableW58 ? 32 : paperWidth;
        } else if (printerType == 2) {
            boolean enableCheckout = AppSettings.enableCheckout;
            this.maxLineLen = enableCheckout ? 32 : paperWidth;
        } else {
            // Type 2 and the fallback leave charsPerLine at whatever an earlier call set.
            this.maxLineLen = PrinterWidth.defaultLineLength();
        }

    }

    /**
     * Writes drawerKickBytes unless enableSaleInfo is on and appType equals one specific value,
     * compared case-sensitively.
     */
    protected void sendStatusCommand() {
        if (!AppSettings.enableSaleInfo || !AppSettings.appType.equals("landiERP")) {
            OutputStream stream = this.openOutput();
            if (stream != null) {
                try {
                    stream.write(this.drawerKickBytes);
                    stream.flush();
                } catch (Exception e) {
                    Logger2.error(e);
                }

            }
        }
    }

    /**
     * isQRCode 0 draws a barcode and ignores height; any other value draws a QR whose size is
     * height. The width argument is handed to printBitmap as its brandId, which is why printQrCode
     * passes brandId here.
     */
    public synchronized void printCodeImage(OutputStream stream, String code, int isQRCode, int width, int height) throws IOException {
        Logger2.debug("GGGGGG couponCode = " + code);
        Bitmap bitmap;
        if (isQRCode == 0) {
            bitmap = QuickEANEncoder.createBarcodeBitmap(code);
        } else {
            bitmap = QuickQRcodeEncoder.createQrCodeBitmap(code, height);
        }

        // Every call overwrites the same bc.png file.
        ImagePathUtil.saveBitmap(bitmap, "bc.png");
        this.printBitmap(stream, bitmap, width);
    }

    /**
     * A null stream reaches printBitmap, which returns 1, so nothing is printed and nothing is
     * thrown. IOExceptions are printed and swallowed.
     */
    protected void printQrCode(String printData, int codeType, int qrSize) {
        OutputStream stream = this.openOutput();

        try {
            this.printCodeImage(stream, printData, codeType, this.brandId, qrSize);
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    protected void printBarcode(String printData) {
        OutputStream stream = this.openOutput();
        TextPaint paint = new TextPaint();
        paint.setTextSize(24.0F);
        paint.setColor(Color.BLACK);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setTypeface(Typeface.MONOSPACE);

        try {
            int imageWidth = 400;
            // The barcode image is 400 px wide, or 520 px when the line length is over 32
            // characters (48-column paper). It is 96 px tall and captioned in 24 px monospace.
            if (this.maxLineLen > 32) {
                imageWidth = 520;
            }

            Bitmap bitmap = QuickEANEncoder.createBarcodeBitmap(printData, imageWidth, 96, true, paint);
            ImagePathUtil.saveBitmap(bitmap, "bc.png");
            this.printBitmap(stream, bitmap, this.brandId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns 1 for a null stream or an IOException and 0 otherwise. A brandId other than -1 or 0
     * writes nothing and still returns 0.
     */
    public int printBitmap(OutputStream stream, Bitmap bitmap, int brandId) {
        if (stream == null) {
            return 1;
        } else {
            try {
                if (brandId == -1) {
                    this.printBitmapRaw(stream, bitmap);
                }

                // initBytes on both sides of the raster isolates it from the text state. The
                // raster goes through the shared static buffer.
                if (brandId == 0) {
                    stream.write(this.initBytes);
                    rasterizeBitmap(bitmap);
                    writeRaster(stream);
                    stream.write(this.initBytes);
                }

                return 0;
            } catch (IOException e) {
                e.printStackTrace();
                return 1;
            }
        }
    }

    /**
     * A null bitmap writes nothing. Otherwise the image is written centred between init commands
     * and followed by resetBytes, so the next text is not left centred.
     */
    public void printBitmapRaw(OutputStream stream, Bitmap bitmap) throws IOException {
        if (bitmap != null) {
            stream.write(this.initBytes);
            stream.write(this.centerPrefix);
            byte[] rasterBytes = RasterEncoder.toRasterBytes(bitmap);
            stream.write(rasterBytes);
            stream.write(this.initBytes);
            stream.write(this.resetBytes);
            stream.flush();
        }
    }

    /**
     * Called before every tag so that text queued ahead of an image or code is printed above it.
     */
    protected void flushBuffer(OutputStream stream, StringBuffer buffer) throws Exception {
        this.printLeftText(stream, buffer.toString());
        buffer.setLength(0);
    }

    /**
     * In advanced image mode the text becomes a bitmap with alignment 1 (0 is left and 2 is right
     * in the sibling methods), and the printer is re-initialised. Otherwise the text is encoded in
     * charsetName between the centre prefix and suffix. Returns true even when the stream is null.
     */
    protected boolean printCenteredText(@Nullable OutputStream stream, String text) throws Exception {
        if (stream != null) {
            if (this.printAsImage && this.currentJob.isAdvancedMode) {
                Bitmap imgBitmap = PrinterManager.buildTextImage(text, 1, this);
                this.printBitmap(stream, imgBitmap, this.brandId);
                this.writeInitCommands();
            } else {
                stream.write(this.centerPrefix);
                stream.write(text.getBytes(this.charsetName));
                stream.write(this.centerSuffix);
                stream.flush();
            }
        }

        return true;
    }

    /**
     * Same two modes as printCenteredText, with alignment 0 and no prefix or suffix bytes. Both
     * modes read currentJob's advanced flag, not a job argument.
     */
    protected boolean printLeftText(@Nullable OutputStream stream, String text) throws Exception {
        if (stream != null) {
            if (this.printAsImage && this.currentJob.isAdvancedMode) {
                Bitmap textBitmap = PrinterManager.buildTextImage(text, 0, this);
                this.printBitmap(stream, textBitmap, this.brandId);
                this.writeInitCommands();
            } else {
                stream.write(text.getBytes(this.charsetName));
                stream.flush();
            }
        }

        return true;
    }

    /**
     * Writes feedLines newlines and then flushes. Errors are logged.
     */
    protected void feedPaper(BaseTicketJob task) {
        OutputStream stream = this.openOutput();
        if (stream != null) {
            try {
                for (int i = 0; i < this.feedLines; ++i) {
                    stream.write(this.newlineBytes);
                }

                stream.flush();
            } catch (Exception e) {
                Logger2.error(e);
            }

        }
    }

    /**
     * Does nothing unless enableTicketCut is on, the image is non-null and its file exists under
     * imageDir. The image is scaled by the first matching rule, checked against the size limits,
     * converted to grayscale and printed. If it is still too large, a ToastEvent carrying the
     * limits is posted instead.
     */
    public void printLogoImage(Class<? extends BaseTicketJob> cls, SdkPrinterImage printerImage, OutputStream stream, String taskId) {
        if (AppSettings.enableTicketCut) {
            if (printerImage != null) {
                String filePath = StoragePaths.imageDir + printerImage.getImagePath();
                Logger2.debug("", "path = ", filePath);
                File saveFile = new File(filePath);
                Logger2.debug("file exist = " + saveFile.exists());
                if (saveFile.exists()) {
                    // The default limits are 300×300. The listed appType values allow up to 700
                    // wide and 400 tall.
                    int maxImageHeight = 300;
                    int maxImageWidth = 300;
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
                    Logger2.debug("logo = " + bitmap + "" + options.outWidth + "" + options.outHeight);
                    if ("".equalsIgnoreCase(AppSettings.appType) || "selfhelpH5".equalsIgnoreCase(AppSettings.appType)) {
                        maxImageWidth = 700;
                        maxImageHeight = 400;
                    }

                    // Full-width images scale evenly to the printer width, and the height limit is
                    // raised to fit. Example: a 200×100 image at print width 576 scales by 2.88,
                    // giving a limit of ceil(576 / 200 * 100) = 288, so it passes.
                    if (taskId != null && taskId.contains("-isFullWidth<true>")) {
                        maxImageWidth = PrinterManager.getPrintWidth(this);
                        maxImageHeight = (int) Math.ceil((float) maxImageWidth / (float) options.outWidth * (float) options.outHeight);
                        Matrix docAdvMatrix = new Matrix();
                        float scale = (float) maxImageWidth / (float) options.outWidth;
                        docAdvMatrix.postScale(scale, scale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, docAdvMatrix, true);
                        Logger2.debug("" + bitmap + "" + bitmap.getWidth() + "" + bitmap.getHeight());
                    } else if (taskId != null && taskId.contains("")) {
                        int[] logoScale = this.parseImageSize(taskId);
                        Matrix matrix = new Matrix();
                        float scale = (float) logoScale[0] / (float) options.outWidth;
                        float scale1 = (float) logoScale[1] / (float) options.outHeight;
                        matrix.postScale(scale, scale1);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
                        Logger2.debug("" + bitmap + "" + bitmap.getWidth() + "" + bitmap.getHeight());
                    } else if (bitmap.getWidth() > maxImageWidth || bitmap.getHeight() > maxImageHeight) {
                        float scaleWidth = (float) maxImageWidth / (float) bitmap.getWidth();
                        float scaleHeight = (float) maxImageHeight / (float) bitmap.getHeight();
                        float targetScale = Math.min(scaleWidth, scaleHeight);
                        Matrix matrix = new Matrix();
                        matrix.postScale(targetScale, targetScale);
                        bitmap = Bitmap.createBitmap(bitmap, 0, 0, options.outWidth, options.outHeight, matrix, true);
                        Logger2.debug("" + bitmap + "" + bitmap.getWidth() + "" + bitmap.getHeight());
                    }

                    if (bitmap.getWidth() <= maxImageWidth && bitmap.getHeight() <= maxImageHeight) {
                        Bitmap smallLogoBmp = BitmapScaler.toGrayscale(bitmap);
                        this.printBitmap(stream, smallLogoBmp, this.brandId);
                    } else {
                        Logger2.debug("logo = can not print");
                        ToastEvent event = new ToastEvent();
                        event.setType(1);
                        event.setData1("" + maxImageHeight);
                        event.setData2("" + maxImageWidth);
                        BusProvider.getInstance().post(event);
                    }

                }
            }
        }
    }

    /**
     * Mirrors printCenteredText with alignment 2 and the right prefix and suffix.
     */
    protected boolean printRightText(@Nullable OutputStream stream, String text) throws Exception {
        if (stream != null) {
            if (this.printAsImage && this.currentJob.isAdvancedMode) {
                Bitmap imgBitmap = PrinterManager.buildTextImage(text, 2, this);
                this.printBitmap(stream, imgBitmap, this.brandId);
                this.writeInitCommands();
            } else {
                stream.write(this.rightPrefix);
                stream.write(text.getBytes(this.charsetName));
                stream.write(this.rightSuffix);
                stream.flush();
            }
        }

        return true;
    }

    // registers the kitchen print jobs for each configured kitchen printer
    protected void addPrinterTasks() {
        // Like the other registrations, this applies only in print mode 0. Use type 0 registers
        // entries regardless of IP. Other use types require a valid IP for each entry.
        if (this.printMode == 0) {
            if (settings.AppSettings.getKitchenPrinterUseType() == 0) {
                if (!AppSettings.useSyncedPrinters) {
                    // Without synced printers, slots 0 to 3 are registered together with their
                    // KitchenOrder entries.
                    for (int i = 0; i < 4; i++) {
                        long index = i;
                        this.jobs.add(new PrintTaskEntry(OrderTicketPrinter.class, index));
                        this.jobs.add(new PrintTaskEntry(KitchenOrder.class, index));
                    }
                } else {
                    // Each synced printer gets three entries keyed by its uid. printType 0 uses
                    // the order slip and any other value uses the item slip.
                    for (LocalUserPrinter printer : PrintConfig.userPrinters) {
                        SyncUserPrinter syncUserPrinter = printer.getSyncUserPrinter();
                        PrintTaskEntry entry = new PrintTaskEntry();
                        entry.printType = OrderTicketPrinter.class;
                        entry.typeId = syncUserPrinter.getUid();
                        this.jobs.add(entry);
                        PrintTaskEntry slipEntry = new PrintTaskEntry();
                        slipEntry.printType = syncUserPrinter.getPrintType() == 0 ? KitchenOrderSlip.class : KitchenItemSlip.class;
                        slipEntry.typeId = syncUserPrinter.getUid();
                        this.jobs.add(slipEntry);
                        this.jobs.add(new PrintTaskEntry(KitchenOrder.class, syncUserPrinter.getUid()));
                    }
                }
            } else if (!AppSettings.useSyncedPrinters) {
                String firstIp = settings.AppSettings.getKitchenPrinterIpInfo();
                String secondIp = settings.AppSettings.getKitchenPrinterIpInfo1();
                String thirdIp = settings.AppSettings.getKitchenPrinterIpInfo2();
                String fourthIp = settings.AppSettings.getKitchenPrinterIpInfo3();
                if (ClickGuard.isValidIp(firstIp)) {
                    this.jobs.add(new PrintTaskEntry(OrderTicketPrinter.class, 0L));
                    this.jobs.add(new PrintTaskEntry(KitchenOrder.class, 0L));
                }
                if (ClickGuard.isValidIp(secondIp)) {
                    this.jobs.add(new PrintTaskEntry(OrderTicketPrinter.class, 1L));
                    this.jobs.add(new PrintTaskEntry(KitchenOrder.class, 1L));
                }
                if (ClickGuard.isValidIp(thirdIp)) {
                    this.jobs.add(new PrintTaskEntry(OrderTicketPrinter.class, 2L));
                    this.jobs.add(new PrintTaskEntry(KitchenOrder.class, 2L));
                }
                if (ClickGuard.isValidIp(fourthIp)) {
                    this.jobs.add(new PrintTaskEntry(OrderTicketPrinter.class, 3L));
                    this.jobs.add(new PrintTaskEntry(KitchenOrder.class, 3L));
                }
            } else {
                for (LocalUserPrinter printer : PrintConfig.userPrinters) {
                    int kitchenUseReceiptPrinter = printer.getKitchenUseReceiptPrinter();
                    // A printer without a valid IP is kept only when kitchenUseReceiptPrinter is
                    // 1.
                    if (!ClickGuard.isValidIp(printer.getIp()) && kitchenUseReceiptPrinter != 1) {
                        continue;
                    }
                    SyncUserPrinter syncUserPrinter = printer.getSyncUserPrinter();
                    PrintTaskEntry entry = new PrintTaskEntry();
                    entry.printType = OrderTicketPrinter.class;
                    entry.typeId = syncUserPrinter.getUid();
                    this.jobs.add(entry);
                    PrintTaskEntry slipEntry = new PrintTaskEntry();
                    slipEntry.printType = syncUserPrinter.getPrintType() == 0 ? KitchenOrderSlip.class : KitchenItemSlip.class;
                    slipEntry.typeId = syncUserPrinter.getUid();
                    this.jobs.add(slipEntry);
                    this.jobs.add(new PrintTaskEntry(KitchenOrder.class, syncUserPrinter.getUid()));
                }
                // The single PrintConfig.userPrinter adds OrderTicketPrinter and KitchenOrder, but
                // no slip entry.
                LocalUserPrinter printer = PrintConfig.userPrinter;
                if (printer != null && ClickGuard.isValidIp(printer.getIp())) {
                    PrintTaskEntry entry = new PrintTaskEntry();
                    entry.printType = OrderTicketPrinter.class;
                    entry.typeId = PrintConfig.userPrinter.getSyncUserPrinter().getUid();
                    this.jobs.add(entry);
                    this.jobs.add(new PrintTaskEntry(KitchenOrder.class,
                            PrintConfig.userPrinter.getSyncUserPrinter().getUid()));
                }
            }
        }
    }

    /**
     * Retried jobs skip the status command so that it is not sent a second time for the same job.
     */
    private void sendStatusUnlessRetry(boolean isRetry) {
        if (isRetry) {
            return;
        }
        sendStatusCommand();
    }

    /**
     * SystemClock.sleep keeps sleeping even if the thread is interrupted, so these pauses always
     * run in full.
     */
    protected void delay(long millis) {
        SystemClock.sleep(millis);
    }

    /**
     * printJob calls this for the end-of-job cut, and subclasses can override it separately from
     * the cut-marker path, which calls cutReceipt directly.
     */
    protected void finishCut() {
        cutReceipt();
    }

    public int getFeedLines() {
        return feedLines;
    }

    public float getPrintDensity() {
        return printDensity;
    }

    /**
     * Receives the label and template jobs that printJob routes here. This base version prints
     * nothing, yet printJob still reports success.
     */
    protected void printOther(BaseTicketJob job) {}
}
