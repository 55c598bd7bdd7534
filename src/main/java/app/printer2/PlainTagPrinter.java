/*
 * Makes a cloud printer write tagged text. The constructor sets the inherited newline, cut,
 * font-size and alignment tag strings along with their byte copies. Printing adds barcode, QR and
 * paper-feed tags to the shared buffer, and each code is followed by the newline tag. The
 * readiness and connection checks only return the enabled flag, and close and logo printing do
 * nothing.
 */
package app.printer2;

import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.OutputStream;

public class PlainTagPrinter extends CloudPrinter
{
    public PlainTagPrinter(int connectionType, SdkCloudPrinter printerInfo)
    {
        super(connectionType, printerInfo);

        newlineText = "<LF>";
        newlineBytes = newlineText.getBytes();
        cutFullText = "<CUT>";
        cutFullBytes = cutFullText.getBytes();
        fontLargeText = "<DW>";
        fontLargeBytes = fontLargeText.getBytes();
        normalSizeText = "</DW>";
        normalSizeBytes = normalSizeText.getBytes();
        fontMediumText = "<DH>";
        fontMediumBytes = fontMediumText.getBytes();
        defaultSizeText = "</DH>";
        defaultSizeBytes = defaultSizeText.getBytes();
        centerPrefixText = "<C>";
        centerPrefix = centerPrefixText.getBytes();
        centerSuffixText = "</C>";
        centerSuffix = centerSuffixText.getBytes();
        rightPrefixText = "<R>";
        rightPrefix = rightPrefixText.getBytes();
        rightSuffixText = "</R>";
        rightSuffix = rightSuffixText.getBytes();
    }

    @Override
    protected void printQrCode(String content, int barcodeType, int publicBarcodeType) {
        // Unlike the barcode printer, this removes the marker from both barcode and QR content.
        content = content.replace("_WAIMAI_", "");

        // 0 selects the plain barcode tag, and every other value selects QR; publicBarcodeType is
        // not used.
        if (barcodeType == 0) {
            buffer.append("<BC>").append(content).append("</BC>");
        } else {
            buffer.append("<QR>").append(content).append("</QR>");
        }

        buffer.append(newlineText);
    }

    @Override
    protected boolean checkPrinterReady() { return enabled; }

    @Override
    protected boolean checkConnection() { return enabled; }

    @Override
    public void closePrinter() {}

    @Override
    protected void feedPaper(BaseTicketJob template) {
        // The template is ignored, so the same feed and newline tags are added for every job.
        buffer.append("<LN>200</LN><LF>");
    }

    @Override
    public void printLogoImage(Class<? extends BaseTicketJob> printClass, SdkPrinterImage printerImage, OutputStream outputStream, String printerUid) {

    }
}
