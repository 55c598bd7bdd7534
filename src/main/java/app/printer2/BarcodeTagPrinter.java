package app.printer2;

import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;

import com.google.zxing.client.android.encode.QuickQRcodeEncoder;

import java.io.OutputStream;

/**
 * Cloud printer using a tag dialect with a plugin tag and code-128 barcode tags.
 */
public class BarcodeTagPrinter extends CloudPrinter
{
    private final String pluginTag;

    public BarcodeTagPrinter(int connectionType, SdkCloudPrinter printerInfo)
    {
        super(connectionType, printerInfo);

        pluginTag = "<PLUGIN>";
        lineTag = "<BR>";
        lineTagBytes = lineTag.getBytes();
        cutTag = "<CUT>";
        cutTagBytes = cutTag.getBytes();
        boldStartTag = "<B>";
        boldStartBytes = boldStartTag.getBytes();
        boldEndTag = "</B>";
        boldEndBytes = boldEndTag.getBytes();
        doubleHeightStartTag = "<L>";
        doubleHeightStartBytes = doubleHeightStartTag.getBytes();
        doubleHeightEndTag = "</L>";
        doubleHeightEndBytes = doubleHeightEndTag.getBytes();
        pluginTagBytes = pluginTag.getBytes();
        centerStartTag = "<C>";
        centerStartBytes = centerStartTag.getBytes();
        centerEndTag = "</C>";
        centerEndBytes = centerEndTag.getBytes();
        rightStartTag = "<RIGHT>";
        rightStartBytes = rightStartTag.getBytes();
        rightEndTag = "</RIGHT>";
        rightEndBytes = rightEndTag.getBytes();

        // Assigned after the tag setup, so the default barcode type for this printer is 2.
        barcodeType = 2;
    }

    @Override
    protected void appendCode(String content, int barcodeType, int publicBarcodeType) {
        // Only type 0 is a barcode; any other type is printed as a QR code.
        if (barcodeType == 0) {
            content = content.replace("_WAIMAI_", "");

            // Content longer than 14 characters always takes the code-128 C tag, even when it has
            // lowercase letters.
            if (content.length() > 14) {
                buffer.append("<BC128_C>").append(content).append("</BC128_C>");
            } else if (content.matches("[\\s\\S]*[a-z]+[\\s\\S]*")) {
                buffer.append(AppStrings.toBarcodeText(content));
            }else {
                buffer.append("<BC128_A>").append(content).append("</BC128_A>");
            }
        } else {
            buffer.append("<QR>").append(content).append("</QR>");
        }

        buffer.append(lineTag);
    }

    @Override
    protected void printBarcode(String barcode) {
        barcode = barcode.replace("_WAIMAI_", "");
        // The marker is already stripped here, so appendCode's own replace finds nothing more to
        // remove.
        appendCode(barcode, 0, QuickQRcodeEncoder.d());
    }

    @Override
    protected boolean isSupported() { return enabled; }

    @Override
    protected boolean isEnabled() { return enabled; }

    @Override
    protected void reset() {}

    @Override
    public void flush() {}

    @Override
    protected void sendStatusCommand() {
        // The status request is written as the plugin tag into the buffer.
        buffer.append(pluginTag);
    }

    @Override
    public void printImage(Class<? extends BaseTicketJob> printClass, SdkPrinterImage printerImage, OutputStream outputStream, String printerUid) {

    }
}
