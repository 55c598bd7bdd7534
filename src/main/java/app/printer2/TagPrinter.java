/*
 * Configures a cloud printer that takes a different tag set: <BR> newlines, <CUT> cuts, <B>/<HB>
 * sizes and <C>/<R> alignment, each with matching byte forms, plus barcode type 2. Barcodes and QR
 * codes are appended to the shared buffer as tags, and readiness and connection checks just report
 * the enabled flag.
 */
package app.printer2;

import cn.valririo.www.mo.SdkCloudPrinter;

import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

public class TagPrinter extends CloudPrinter {
    public TagPrinter(int printerPosition, SdkCloudPrinter printer) {
        super(printerPosition, printer);
        this.newlineText = "<BR>";
        this.newlineBytes = newlineText.getBytes();
        this.cutFullText = "<CUT>";
        this.cutFullBytes = cutFullText.getBytes();
        this.fontLargeText = "<B>";
        this.fontLargeBytes = fontLargeText.getBytes();
        this.normalSizeText = "</B>";
        this.normalSizeBytes = normalSizeText.getBytes();
        this.fontMediumText = "<HB>";
        this.fontMediumBytes = fontMediumText.getBytes();
        this.defaultSizeText = "</HB>";
        this.defaultSizeBytes = defaultSizeText.getBytes();
        this.centerPrefixText = "<C>";
        this.centerPrefix = centerPrefixText.getBytes();
        this.centerSuffixText = "</C>";
        this.centerSuffix = centerSuffixText.getBytes();
        this.rightPrefixText = "<R>";
        this.rightPrefix = rightPrefixText.getBytes();
        this.rightSuffixText = "</R>";
        this.rightSuffix = rightSuffixText.getBytes();
        this.barcodeType = 2;
    }

    @Override
    protected void printQrCode(String content, int ticketSize, int codeType) {
        // 0 = barcode, otherwise QR code
        if (ticketSize == 0) {
            content = content.replace("_WAIMAI_", "");
            buffer.append("<BARCODE>").append(content).append("</BARCODE>");
        } else {
            buffer.append("<QRCODE s=0 e=L l=center>").append(content).append("</QRCODE>");
        }

        buffer.append(newlineText);
    }

    @Override
    protected void printBarcode(String content) {
        // Strips the marker, then routes through printQrCode with ticketSize 0 so it takes the
        // <BARCODE> branch and gets a trailing <BR>.
        content = content.replace("_WAIMAI_", "");
        printQrCode(content, 0, QuickQRcodeEncoder.getPrintQrSize());
    }

    @Override
    protected boolean checkPrinterReady() {
        return enabled;
    }

    @Override
    protected boolean checkConnection() {
        return enabled;
    }

    @Override
    public void closePrinter() {
    }
}
