/*
 * Makes a cloud printer write markup tags in place of device commands. The constructor fills the
 * inherited text fields and their byte copies for newline, cut, font size, centering and right
 * alignment. Barcodes and QR codes are added to the shared buffer as tagged text, each followed by
 * a newline tag, and a status request adds a plugin tag. Readiness and connection checks only
 * report the enabled flag, while init, close and logo printing do nothing.
 */
package app.printer2;

import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;

import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.io.OutputStream;

public class BarcodeTagPrinter extends CloudPrinter
{
    private final String pluginTag;
    private byte[] pluginTagBytes;

    public BarcodeTagPrinter(int connectionType, SdkCloudPrinter printerInfo)
    {
        super(connectionType, printerInfo);

        pluginTag = "<PLUGIN>";
        newlineText = "<BR>";
        newlineBytes = newlineText.getBytes();
        cutFullText = "<CUT>";
        cutFullBytes = cutFullText.getBytes();
        fontLargeText = "<B>";
        fontLargeBytes = fontLargeText.getBytes();
        normalSizeText = "</B>";
        normalSizeBytes = normalSizeText.getBytes();
        fontMediumText = "<L>";
        fontMediumBytes = fontMediumText.getBytes();
        defaultSizeText = "</L>";
        defaultSizeBytes = defaultSizeText.getBytes();
        pluginTagBytes = pluginTag.getBytes();
        centerPrefixText = "<C>";
        centerPrefix = centerPrefixText.getBytes();
        centerSuffixText = "</C>";
        centerSuffix = centerSuffixText.getBytes();
        rightPrefixText = "<RIGHT>";
        rightPrefix = rightPrefixText.getBytes();
        rightSuffixText = "</RIGHT>";
        rightSuffix = rightSuffixText.getBytes();

        barcodeType = 2;
    }

    @Override
    protected void printQrCode(String content, int barcodeType, int publicBarcodeType) {
        // A barcodeType of 0 gives a linear barcode, and any other value gives a QR tag;
        // publicBarcodeType is not read here.
        if (barcodeType == 0) {
            // The marker is removed only on the linear path, so QR content keeps it.
            content = content.replace("_WAIMAI_", "");

            // Content longer than 14 characters takes the code-128 C tag only when it is all
            // digits.
            if (content.length() > 14 && content.matches("[0-9]+")) {
                buffer.append("<BC128_C>").append(content).append("</BC128_C>");
            } else if (content.matches("[\\s\\S]*[a-z]+[\\s\\S]*")) {
                buffer.append(AppStrings.toBarcodeText(content));
            }else {
                buffer.append("<BC128_A>").append(content).append("</BC128_A>");
            }
        } else {
            buffer.append("<QR>").append(content).append("</QR>");
        }

        buffer.append(newlineText);
    }

    @Override
    protected void printBarcode(String barcode) {
        barcode = barcode.replace("_WAIMAI_", "");
        // Passing 0 always selects the linear branch. The QR size passed as the third argument is
        // ignored by printQrCode.
        printQrCode(barcode, 0, QuickQRcodeEncoder.getPrintQrSize());
    }

    @Override
    protected boolean checkPrinterReady() { return enabled; }

    @Override
    protected boolean checkConnection() { return enabled; }

    @Override
    protected void writeInitCommands() {}

    @Override
    public void closePrinter() {}

    @Override
    protected void sendStatusCommand() {
        // Only a tag is buffered here; nothing is read back from a device.
        buffer.append(pluginTag);
    }

    @Override
    public void printLogoImage(Class<? extends BaseTicketJob> printClass, SdkPrinterImage printerImage, OutputStream outputStream, String printerUid) {

    }
}
