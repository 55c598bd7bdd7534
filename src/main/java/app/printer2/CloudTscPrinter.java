/*
 * Writes label commands for cloud TSC-style printers as tag text appended to the inherited
 * labelBuilder, which AbstractCloudPrinter sends after each label: TEXT for text, BC128 for
 * barcodes, QR, SIZE and DIRECTION. Text hooks from the base drawing code land in appendStyledText
 * or appendText. Both use font 12, or 11 when the locale is zh_TW or zh_HK, and both skip empty
 * strings.
 */
package app.printer2;

import android.text.TextUtils;

import cn.valririo.www.mo.SdkCloudPrinter;

import config.AppSettings;
import log.Logger2;

import java.io.IOException;
import java.io.OutputStream;

/**
 * @Description 云打印机
 */
public class CloudTscPrinter extends AbstractCloudPrinter {

    public CloudTscPrinter(SdkCloudPrinter printer) {
        super(printer);
    }

    /**
     * textStyle picks the width and height multipliers: 3 gives w 2 h 1, 2 gives w 2 h 2, 1 gives
     * w 1 h 2, and any other value gives 1 by 1. Rotation is always 0.
     */
    private void appendStyledText(int x, int y, String string, int textStyle) {
        if (!TextUtils.isEmpty(string)) {
            Logger2.debug("tsc", "TTTTT string = " + string + " ==x =" + x + " === y =" + y);
            int size = 12;

            if (AppSettings.languageLocale.equalsIgnoreCase("zh_TW") || AppSettings.languageLocale.equalsIgnoreCase("zh_HK")) {
                size = 11;
            }
            switch (textStyle) {
                case 3:
                    labelBuilder.append("<TEXT x='").append(x).append("' y='").append(y).append("' font='").append(size).append("' w='").append(2).append("' h='").append(1).append("' r='").append(0).append("'>").append(string).append("</TEXT>");
                    break;
                case 2:
                    labelBuilder.append("<TEXT x='").append(x).append("' y='").append(y).append("' font='").append(size).append("' w='").append(2).append("' h='").append(2).append("' r='").append(0).append("'>").append(string).append("</TEXT>");
                    break;
                case 1:
                    labelBuilder.append("<TEXT x='").append(x).append("' y='").append(y).append("' font='").append(size).append("' w='").append(1).append("' h='").append(2).append("' r='").append(0).append("'>").append(string).append("</TEXT>");
                    break;
                default:
                    labelBuilder.append("<TEXT x='").append(x).append("' y='").append(y).append("' font='").append(size).append("' w='").append(1).append("' h='").append(1).append("' r='").append(0).append("'>").append(string).append("</TEXT>");
                    break;
            }
        }
    }

    /**
     * Writes the same TEXT tag with multipliers chosen by the caller. It only appends to a
     * StringBuilder, so nothing in its body throws the declared IOException.
     */
    private void appendText(int x, int y, String string, int w, int h) throws IOException {
        if (!TextUtils.isEmpty(string)) {
            Logger2.debug("tsc", "TTTTT string = " + string + " ==x =" + x + " === y =" + y);
            int size = 12;

            if (AppSettings.languageLocale.equalsIgnoreCase("zh_TW") || AppSettings.languageLocale.equalsIgnoreCase("zh_HK")) {
                size = 11;
            }

            labelBuilder.append("<TEXT x='").append(x).append("' y='").append(y).append("' font='").append(size).append("' w='").append(w).append("' h='").append(h).append("' r='").append(0).append("'>").append(string).append("</TEXT>");
        }
    }

    @Override
    protected void setDirection(boolean isBackward) {
        // A reverse-printed job gets direction 0 and a normal one gets 1. The trailing space is
        // part of the appended text.
        if (isBackward) {
            labelBuilder.append("<DIRECTION>0</DIRECTION> ");
        } else {
            labelBuilder.append("<DIRECTION>1</DIRECTION> ");
        }
    }

    @Override
    public void finishJob() {
    }

    @Override
    protected void printText(OutputStream out, int x, int y, String string, int textStyle) throws IOException {
        appendStyledText(x, y, string, textStyle);
    }

    @Override
    protected void printSize(int width, int height) {
        // Emits width and height exactly as given; for example, 40 and 30 give <SIZE>40,30</SIZE>.
        labelBuilder.append("<SIZE>").append(width).append(",").append(height).append("</SIZE>");
    }

    @Override
    protected void printQr(String qr, int x, int y) {
        labelBuilder
                .append("<QR ")
                .append("x='").append(x).append("' ")
                .append("y='").append(y).append("'")
                .append(">").append(qr).append("</QR>");
    }

    @Override
    protected void printBarcode(String barcode, int x, int y, int w, int h) {
        // s, r and n are fixed at 1, 0 and 1, so only position, height and narrow width vary from
        // call to call.
        labelBuilder
                .append("<BC128 ")
                .append("x='").append(x).append("' ")
                .append("y='").append(y).append("' ")
                .append("h='").append(h).append("' ")
                .append("s='").append(1).append("' r='").append(0).append("' n='").append(1).append("' ")
                .append("w='").append(w).append("'")
                .append(">").append(barcode).append("</BC128>");
    }


    @Override
    protected void printTextScaled(OutputStream out, int x, int y, int width, String content, int w, int h) throws IOException {
        appendText(x, y, content, w, h);
    }

    @Override
    public String getPrinterName() {
        return printerNameLabel;
    }

    @Override
    protected boolean isInited() {
        return hasPrinter;
    }

    protected boolean checkReady() {
        throw new AbstractMethodError();
    }

}
