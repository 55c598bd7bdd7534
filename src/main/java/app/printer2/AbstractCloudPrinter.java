/*
 * Builds label print jobs for cloud-connected label printers and sends them through a
 * PrinterService that PrinterRegistry picks for the configured SdkCloudPrinter. printLabel turns a
 * BaseTicketJob into command text collected in labelBuilder, and subclass hooks such as
 * printBarcode, printQr, printSize and setDirection write the actual commands. In print type 1
 * each line is instead rendered to a Bitmap and sent at once. sendLabel and sendLabelImage parse
 * each brand's reply and, on a failed result, reset the job status, flag it for retry and post
 * status 4. labelBuilder is shared state, recreated for each job and after every "finish" line.
 */
package app.printer2;

import android.graphics.Bitmap;

import cn.valririo.www.app.ManagerApp;
import cn.valririo.www.hardware.printer.oject.LabelPrintJob;
import cn.valririo.www.hardware.printer.oject.LabelTestPrint;
import cn.valririo.www.hardware.printer.oject.PackageLabelPrintJob;
import cn.valririo.www.hardware.printer.oject.PriceLabelPrinter;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.hardware.printer.oject.ProductTagPrinter;
import cn.valririo.www.hardware.printer.oject.TemplateTicketPrinter;
import cn.valririo.www.hardware.printer.oject.TicketPrintStrings;
import cn.valririo.www.http.vo.ApiRespondData;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.util.ListUtil;
import cn.valririo.www.util.StringUtil2;
import cn.valririo.www.vo.PackageLabelText;
import cn.valririo.www.vo.PriceLabelPrintItem;
import cn.valririo.www.vo.cloudPrint.FeieResponse;
import cn.valririo.www.vo.cloudPrint.XPPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyPrintResponse;
import cn.valririo.www.vo.cloudPrint.YlyResponse;
import cn.valririo.www.vo.labelPrint.ReceiptLabelPrintItem;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;

import java.io.OutputStream;
import java.lang.reflect.Type;
import java.util.List;

import app.printer3.PrintCallback;
import app.printer3.PrinterRegistry;
import app.printer3.PrinterService;
import config.AppSettings;
import app.log.AppLogger;
import cn.valririo.www.valririo_pos_android_new.kdsV2Valririo.R;
import app.db.CloudPrinterDao;

public abstract class AbstractCloudPrinter extends AbstractPrinter {
    /**
     * Configured printer, which may be null; then hasPrinter is false and index keeps its
     * inherited value.
     */
    protected SdkCloudPrinter printer;
    /**
     * Transport chosen for this printer by PrinterRegistry; both send paths go through it.
     */
    protected PrinterService printClient;
    protected boolean hasPrinter;
    /**
     * Resolved once from app resources when the class loads and shared by all instances.
     */
    protected final static String printerNameLabel = ManagerApp.getInstance().getString(R.string.printer_name_label);
    /**
     * Command text for the label being built. It is null until the first printLabel, which creates
     * it before any hook appends to it.
     */
    protected StringBuilder labelBuilder;

    public AbstractCloudPrinter(SdkCloudPrinter printer) {
        this.printer = printer;
        this.lastStatus = 0;
        // Converts label width to dots as width/40*24, rounded by adding 0.5 and truncating: 40
        // gives 24, 45 gives 27, 50 gives 30.
        this.dotWidth = (int) ((AppSettings.labelWidth / 40f) * 24 + 0.5);
        hasPrinter = printer != null;
        if (hasPrinter) {
            this.index = printer.getUid();
        }
        this.printUtil = new PrintUtil(this);
        // The lookup happens even when printer is null.
        printClient = PrinterRegistry.INSTANCE.forPrinter(printer);
    }

    @Override
    public void initPrinterTypes() {
        // Only uid 3 and 4 register task types; any other uid leaves jobs unchanged.
        if (index == 4L) {
            this.jobs.add(new PrintTaskEntry(PriceLabelPrinter.class, 0L));
        } else if (index == 3L) {
            // Uid 3 accepts every job type printLabel handles, including the price label type that
            // is the only one registered for uid 4.
            this.jobs.add(new PrintTaskEntry(TicketPrintStrings.class, 0L));
            this.jobs.add(new PrintTaskEntry(ProductTagPrinter.class, 0L));
            this.jobs.add(new PrintTaskEntry(TemplateTicketPrinter.class, 0L));
            this.jobs.add(new PrintTaskEntry(LabelPrintJob.class, 0L));
            this.jobs.add(new PrintTaskEntry(PackageLabelPrintJob.class, 0L));
            this.jobs.add(new PrintTaskEntry(PriceLabelPrinter.class, 0L));
            this.jobs.add(new PrintTaskEntry(LabelTestPrint.class, 0L));
        }
    }

    @Override
    public boolean printLabel(final BaseTicketJob template) throws Exception {
        // Events track progress: 1 on entry, 2 once content is ready, and 4 together with printer
        // status 4 when the printer is not initialised.
        postPrintEvent(template, 1);
        if (!isInited()) {
            AppLogger.getInstance().logMessage("AbstractCloudTscPrinter：isInitedOK = false");
            postStatus(4);
            postPrintEvent(template, 4);
            return false;
        }

        // prepare is called before the lines are requested, and toPrintStrings is given this
        // printer.
        template.prepare();

        List<String> printLabels = template.toPrintStrings(this);
        boolean packageLabel = template instanceof PackageLabelPrintJob;
        // Package and price label jobs draw from their own models, so only other jobs are skipped
        // when they yield no lines. This early return reports success without event 2 or
        // finishPrint.
        if (!packageLabel && !(template instanceof PriceLabelPrinter) && ListUtil.isEmpty(printLabels)) {
            return true;
        }

        // Recomputed from the job's own width, replacing the constructor value that used the
        // global setting.
        dotWidth = (int) ((template.getLabelWidth() / 40f) * 24 + 0.5);
        postPrintEvent(template, 2);
        // Must exist before the size and direction commands below append to it.
        labelBuilder = new StringBuilder();

        // 更新打印机本地标签纸的大小
        if (printer.getLabelWidth() != template.getLabelWidth() || printer.getLabelHeight() != template.getLabelHeight()) {
            printer.setLabelWidth(template.getLabelWidth());
            printer.setLabelHeight(template.getLabelHeight());

            // Saving the new size means a later job with the same dimensions skips this block and
            // emits no size command.
            CloudPrinterDao.getInstance().updatePrinter(printer);
            printSize(template.getLabelWidth(), template.getLabelHeight());
        }

        // Direction is appended after the optional size command.
        setDirection(template.getReversePrint());

        if (packageLabel) {
            PackageLabelPrintJob packageJob = (PackageLabelPrintJob) template;
            List<PackageLabelText> texts = packageJob.getLabelMode().getPackageLabelTexts();
            for (PackageLabelText text : texts) {
                String parameter = text.getParameter();
                // Both BR###...### and SCALE$$...$$SCALE parameters are drawn as barcodes. Each
                // replace call strips every occurrence of its marker, not only the outer ones.
                if ((parameter.trim().startsWith("BR###") && parameter.endsWith("###")) || (parameter.trim().startsWith("SCALE$$") && parameter.endsWith("$$SCALE"))) {
                    String barcode = parameter.trim().replace("BR###", "").replace("###", "").replace("SCALE$$", "").replace("$$SCALE", "");
                    // Narrow bar width is 1 for codes longer than 13 characters, else 2: a
                    // 13-digit code gets 2, a 14-digit one gets 1.
                    int w = barcode.length() > 13 ? 1 : 2;
                    printBarcode(barcode, text.getX(), text.getY(), w, text.getHeight());//多画一条数字

                    // A clone carrying the bare code is printed as text just below the bars, at y
                    // plus the text height plus 1.
                    PackageLabelText newText = text.clone();
                    newText.setParameter(barcode);
                    newText.setY(text.getY() + newText.getHeight() + 1);
                    printLabelText(null, newText);
                } else {
                    printLabelText(null, text);
                }
            }
        } else if (template instanceof PriceLabelPrinter && template.getPrintType() == 0) {
            for (PriceLabelPrintItem item : ((PriceLabelPrinter) template).getPrintItems()) {
                String line = item.getText();
                // Unlike package labels, only the BR### form is recognised here.
                if ((line.trim().startsWith("BR###") && line.endsWith("###"))) {
                    String barcode = line.trim().replace("BR###", "").replace("###", "");
                    int w = barcode.length() > 13 ? 1 : 2;
                    printBarcode(barcode, (int) item.getX(), (int) item.getY(), w, (int) item.getHeight());//多画一条数字

                    PriceLabelPrintItem newItem = item.clone();
                    newItem.setText(barcode);
                    // Same layout rule as package labels, in double coordinates: the text item
                    // goes at y + height + 1.
                    newItem.setY(item.getY() + item.getHeight() + 1.0);
                    printPriceItem(null, newItem);
                } else {
                    printPriceItem(null, item);
                }
            }
        } else {
            // top is the running vertical position. Each drawn element advances it, and a "finish"
            // line resets it to labelTop.
            int top = AppSettings.labelTop;
            for (int i = 0, size = printLabels.size(); i < size; i++) {
                String line = printLabels.get(i);

                if (line.equals("finish")) {
                    //换下一张标签，发送上一张标签，清空这张标签的打印指令
                    if (template.getPrintType() != 1) {
                        // In print type 1 every line was already sent as an image on its own, so
                        // there is no accumulated text to send.
                        sendLabel(template);
                    }
                    // The fresh builder holds none of the size or direction commands appended
                    // before the loop.
                    labelBuilder = new StringBuilder();

                    top = AppSettings.labelTop;
                } else if (template.getPrintType() == 1) {
                    if (i == 0 && (template instanceof TemplateTicketPrinter)) {
                        String origin = null;
                        // A copies value of 1 or 8 picks a resource string that is appended to the
                        // first item's showText on the first line. Any other value leaves the line
                        // as is.
                        int copies = ((TemplateTicketPrinter) template).getCopies();
                        if (copies == 1) {
                            origin = ManagerApp.getInstance().getString(R.string.kitchen_receipt_return);
                        } else if (copies == 8) {
                            origin = ManagerApp.getInstance().getString(R.string.kitchen_receipt_reprint);
                        }

                        if (origin != null) {
                            ReceiptLabelPrintItem[] nItems = JsonUtil.getGson().fromJson(line, ReceiptLabelPrintItem[].class);
                            // The parsed array must have at least one entry.
                            ReceiptLabelPrintItem pItem = nItems[0];
                            String newLabel = pItem.getShowText() + origin;
                            pItem.setShowText(newLabel);
                            line = JsonUtil.getGson().toJson(nItems);
                        }
                    }
                    Bitmap bitmap = textToBitmap(line, template.getLabelWidth(), template.getLabelHeight());
                    // A null bitmap means nothing is sent for that line and no error is posted.
                    if (bitmap != null) {
                        sendLabelImage(template, bitmap);
                    }
                } else {
                    if (line.trim().startsWith("BR###") && line.endsWith("###")) {
                        // parseWidth supplies a column. A positive value places the code at 12
                        // dots per column (3 gives x 36); otherwise x stays 10.
                        int align = StringUtil2.parseWidth(line);
                        String barcode = line.trim().replace("BR###", "").replace("###", "");
                        int x = 10;
                        if (align > 0) {
                            x = align * 12;
                        }
                        // Bars are 48 high, with width 1 on 30-wide labels and 2 otherwise; top
                        // then moves down 50, leaving a 2-dot gap.
                        printBarcode(barcode, x, top, AppSettings.labelWidth == 30 ? 1 : 2, 48);
                        top = top + 48 + 2;
                    } else if (line.trim().startsWith("#QRC{") && line.endsWith("}")) {
                        int align = StringUtil2.parseWidth(line);
                        String qr = line.trim().replace("#QRC{", "").replace("}", "");
                        int x = 10;
                        if (align > 0) {
                            x = align * 12;
                        }
                        // QR codes advance top by a fixed 100 whatever their content length.
                        printQr(qr, x, top);
                        top += 100;
                    } else {
                        // Lines without an alignment marker start at the configured left margin.
                        int pre = AppSettings.labelLeft;
                        // Markers come in an English and a Chinese spelling. The branch tests only
                        // check for the bracketed word, and the replace calls remove only the full
                        // -#align<...> or Chinese form.
                        if (line.contains("-#对齐") || line.contains("-#align")) {
                            // The [% and [[ flags are read from the line before any stripping, and
                            // needHump is passed on to measureText.
                            boolean needHump = line.contains("[%");
                            boolean onlyStandart = line.contains("[[");
                            // the markers are only stripped for measuring, the printed line keeps them
                            if (line.contains("<居中>") || line.contains("<center>")) {
                                line = line.replace("-#对齐<居中>", "");
                                line = line.replace("-#align<center>", "");
                                String measured = line;
                                if (needHump) {
                                    measured = measured.replace("[%", "");
                                    measured = measured.replace("%]", "");
                                }
                                if (onlyStandart) {
                                    measured = measured.replace("[[", "");
                                    measured = measured.replace("]]", "");
                                }
                                // Center and right results are divided by 8 to give the start
                                // position, while left uses measureText's result unscaled.
                                pre = measureText(measured, 1, needHump) / 8;
                            } else if (line.contains("<居右>") || line.contains("<right>")) {
                                line = line.replace("-#对齐<居右>", "");
                                line = line.replace("-#align<right>", "");
                                String measured = line;
                                if (needHump) {
                                    measured = measured.replace("[%", "");
                                    measured = measured.replace("%]", "");
                                }
                                if (onlyStandart) {
                                    measured = measured.replace("[[", "");
                                    measured = measured.replace("]]", "");
                                }
                                pre = measureText(measured, 2, needHump) / 8;
                            } else if (line.contains("<居左>") || line.contains("<left>")) {
                                line = line.replace("-#对齐<居左>", "");
                                line = line.replace("-#align<left>", "");
                                String measured = line;
                                if (needHump) {
                                    measured = measured.replace("[%", "");
                                    measured = measured.replace("%]", "");
                                }
                                if (onlyStandart) {
                                    measured = measured.replace("[[", "");
                                    measured = measured.replace("]]", "");
                                }
                                pre = measureText(measured, 0, needHump);
                            }
                        }
                        // drawText returns the height it used, which moves top down for the next
                        // line.
                        top += drawText(null, line, pre, top);
                    }
                }
            }
        }

        // Runs for every path that got past the empty check, including print type 1.
        finishPrint();

        return true;
    }

    @Override
    public boolean equals(Object object) {
        // Equal only when the base equality holds and both wrap equal printers. A null printer on
        // the other side always compares unequal.
        if (super.equals(object) && object instanceof AbstractCloudPrinter) {
            AbstractCloudPrinter another = (AbstractCloudPrinter) object;

            if (another.getPrinter() != null) {
                return another.getPrinter().equals(printer);
            }
        }
        return false;
    }

    @Override
    protected OutputStream outputStream() {
        // There is no local stream. printLabel passes null as the stream to drawText and
        // printLabelText, hooks append to labelBuilder, and the text is sent through printClient.
        return null;
    }

    public SdkCloudPrinter getPrinter() {
        return printer;
    }

    /**
     * Read synchronously when sendLabel starts its request, before printLabel replaces the
     * builder.
     */
    protected String getLabelContent() {
        return labelBuilder.toString();
    }

    private void sendLabel(final BaseTicketJob template) {
        // Results arrive asynchronously, after printLabel has moved on, so a failure can only
        // change the job's status and retry flag and post printer status 4.
        printClient.printText(printer, getLabelContent(), new PrintCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    AppLogger.getInstance().logMessage("AbstractCloudTscPrinter printLabel brand = " + printer.getBrand() + ",response = " + response);
                    // Each brand returns a different JSON shape. Brands without a case are not
                    // checked and count as printed.
                    switch (printer.getBrand()) {
                        case 1:
                            Type type = new TypeToken<FeieResponse<String>>() {
                            }.getType();
                            FeieResponse<String> response1 = JsonUtil.getGson().fromJson(response, type);
                            // Brand 1 carries its result in data, which isFailedResult judges.
                            boolean failedResult = StringUtil2.isFailedResult(response1.getData());
                            if (failedResult) {
                                template.setStatus(0);
                                template.setRetryPrint(true);
                                postStatus(4);
                            }
                            break;
                        case 2:
                            type = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                            }.getType();
                            YlyResponse<YlyPrintResponse> lyyResponse = JsonUtil.getGson().fromJson(response, type);

                            // Brand 2 succeeds only when error is the string "0".
                            if (!"0".equals(lyyResponse.getError())) {
                                template.setStatus(0);
                                template.setRetryPrint(true);
                                postStatus(4);
                            }

                            break;

                        case 4:
                        case 5:
                            XPPrintResponse response2 = JsonUtil.getGson().fromJson(response, XPPrintResponse.class);

                            // Brands 4 and 5 succeed only with code 0.
                            if (response2.getCode() != 0) {
                                template.setStatus(0);
                                template.setRetryPrint(true);
                                postStatus(4);
                            }

                            break;

                        default:
                    }

                } catch (Exception e) {
                    // A reply that fails to parse here is logged through
                    // CloudPrinter.logPrintResult, and the job keeps its status and retry flag.
                    CloudPrinter.logPrintResult(AbstractCloudPrinter.this, printer.getBrand(), response, template);
                }
            }

            @Override
            public void onFailure(VolleyError error, String errorString) {
                AppLogger.getInstance().logMessage("AbstractCloudTscPrinter printLabel onErrorResponse = " + errorString + "," + ApiRespondData.getVolleyErrorString(error));
                // Transport failures mark the job for retry the same way a failed reply does.
                template.setStatus(0);
                template.setRetryPrint(true);
                postStatus(4);
            }
        });
    }

    private void sendLabelImage(final BaseTicketJob template, Bitmap bitmap) {
        // Called only in print type 1, once per rendered line, so one job can start several
        // requests.
        printClient.printImage(printer, bitmap, new PrintCallback() {
            @Override
            public void onSuccess(String response) {
                AppLogger.getInstance().logMessage("AbstractCloudTscPrinter printLabelImage brand = " + printer.getBrand() + ",response = " + response);

                // As in the text path, brands 4 and 5 share one format. A response that cannot be
                // parsed is caught and marks the template for retry.
                try {
                switch (printer.getBrand()) {
                    case 1:
                        Type type = new TypeToken<FeieResponse<String>>() {
                        }.getType();
                        FeieResponse<String> response1 = JsonUtil.getGson().fromJson(response, type);
                        boolean failedResult = StringUtil2.isFailedResult(response1.getData());
                        if (failedResult) {
                            template.setStatus(0);
                            template.setRetryPrint(true);
                            postStatus(4);
                        }
                        break;
                    case 2:
                        type = new TypeToken<YlyResponse<YlyPrintResponse>>() {
                        }.getType();
                        YlyResponse<YlyPrintResponse> lyyResponse = JsonUtil.getGson().fromJson(response, type);
                        if (!"0".equals(lyyResponse.getError())) {
                            template.setStatus(0);
                            template.setRetryPrint(true);
                            postStatus(4);
                        }

                        break;

                    case 4:
                    case 5:
                        XPPrintResponse response2 = JsonUtil.getGson().fromJson(response, XPPrintResponse.class);

                        if (response2.getCode() != 0) {
                            template.setStatus(0);
                            template.setRetryPrint(true);
                            postStatus(4);
                        }
                        break;

                    default:
                }
                } catch (Exception e) {
                    CloudPrinter.logPrintResult(AbstractCloudPrinter.this, printer.getBrand(), response, template);
                    template.setStatus(0);
                    template.setRetryPrint(true);
                    postStatus(4);
                }
            }

            @Override
            public void onFailure(VolleyError error, String errorString) {
                AppLogger.getInstance().logMessage("AbstractCloudTscPrinter printLabelImage onErrorResponse = " + errorString + "," + ApiRespondData.getVolleyErrorString(error));
                template.setStatus(0);
                template.setRetryPrint(true);
                postStatus(4);
            }
        });
    }

    /**
     * These hooks append printer-specific commands to labelBuilder. isBackward comes from the
     * job's reverse-print flag.
     */
    abstract protected void setDirection(boolean isBackward);

    abstract protected void printQr(String qr, int x, int y);

    /**
     * w is the narrow bar width chosen by printLabel and h is the bar height in dots.
     */
    abstract protected void printBarcode(String barcode, int x, int y, int w, int h);

    /**
     * Called only when the job's size differs from the printer's stored size.
     */
    abstract protected void printSize(int width, int height);

}
