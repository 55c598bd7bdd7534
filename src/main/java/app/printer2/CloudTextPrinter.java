/*
 * Builds a tagged text label in the inherited labelBuilder instead of writing to a stream. Each
 * text, barcode and QR call appends one markup fragment, ending in CRLF except for the width tag.
 * The OutputStream arguments are never used, outputStream returns null, and setDirection and
 * finishJob do nothing, so nothing in this class sends the accumulated text.
 */
package app.printer2;

import android.text.TextUtils;

import cn.valririo.www.mo.SdkCloudPrinter;

import java.io.IOException;
import java.io.OutputStream;

public class CloudTextPrinter extends AbstractCloudPrinter {
    protected boolean isSupported() {
        throw new AbstractMethodError();
    }

    private final String lineEnd = "\r\n";
    /**
     * fontType picks the wrapper tag: 1 gives FH2, 2 gives FS2, 3 gives FW2, and any other value
     * gives a plain line. Null or empty text appends nothing, and the padding arguments are
     * ignored.
     */
    private void appendFontText(int paddingLeft, int paddingTop, String string, int fontType) {
        if(TextUtils.isEmpty(string)) return;
        if(fontType==1){
            labelBuilder.append("<FH2>").append(string).append("</FH2>").append(lineEnd);
        }else if(fontType==2){
            labelBuilder.append("<FS2>").append(string).append("</FS2>").append(lineEnd);
        }else if(fontType==3){
            labelBuilder.append("<FW2>").append(string).append("</FW2>").append(lineEnd);
        }else{
            labelBuilder.append(string).append(lineEnd);
        }
    }

    private void appendSizedText(int left, int top, String string, int fontWidth, int fontHeight) throws IOException {
        if(TextUtils.isEmpty(string)) return;
        String style = "FS";
        // Only fontWidth goes into the tag; for example, fontWidth 2 with "Tea" yields
        // <FS2>Tea</FS2> plus CRLF, while fontHeight, left and top are ignored.
        labelBuilder.append("<").append(style).append(fontWidth).append(">").append(string).append("</").append(style).append(fontWidth).append(">").append(lineEnd);
    }

    public CloudTextPrinter(SdkCloudPrinter sdkCloudPrinter) {
        super(sdkCloudPrinter);
    }

    @Override
    protected void printTextScaled(OutputStream out, int paddingLeft, int paddingTop, int rotation, String string, int fontWidth, int fontHeight) throws IOException {
        appendSizedText(paddingLeft, paddingTop, string, fontWidth, fontHeight);
    }

    @Override
    protected void printText(OutputStream out, int paddingLeft, int paddingTop, String text, int fontSize) throws IOException {
        appendFontText(paddingLeft, paddingTop, text, fontSize);
    }

    @Override
    protected void setDirection(boolean left2right) {

    }

    @Override
    public String getPrinterName() {
        return AbstractCloudPrinter.printerNameLabel;
    }

    @Override
    protected OutputStream outputStream() {
        return null;
    }

    @Override
    public void finishJob() {

    }

    @Override
    protected void printSize(int left, int top) {
        // Only left is written, zero-padded to three digits, so 58 becomes <PW>058</PW>; values
        // above 999 give more digits, top is unused, and no line end follows.
        labelBuilder.append("<PW>").append(String.format("%03d", left)).append("</PW>");
    }

    @Override
    protected void printBarcode(String barcode, int barcodeHeight, int left, int top, int align) {
        // Height, position and alignment are ignored; only the barcode text goes inside the tag.
        labelBuilder.append("<BR2>").append(barcode).append("</BR2>");
        labelBuilder.append(lineEnd);
    }

    @Override
    protected void printQr(String qrcode, int left, int top) {
        labelBuilder.append("<QR>").append(qrcode).append("</QR>").append(lineEnd);
    }

    @Override
    protected boolean isInited() {
        // Readiness is just the inherited hasPrinter flag.
        return hasPrinter;
    }
}
