package app.printer2;

import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.OutputStream;

/**
 * Cloud printer that emits markup tags instead of raw control bytes; the constructor swaps in this
 * printer's tag set.
 */
public class PlainTagPrinter extends CloudPrinter
{
    public PlainTagPrinter(int connectionType, SdkCloudPrinter printerInfo)
    {
        super(connectionType, printerInfo);

        lineTag = "<LF>";
        // Each byte array is derived from its tag with the platform default charset, so a tag and
        // its bytes must be reassigned together.
        lineTagBytes = lineTag.getBytes();
        cutTag = "CUT";
        cutTagBytes = cutTag.getBytes();
        boldStartTag = "<DW>";
        boldStartBytes = boldStartTag.getBytes();
        boldEndTag = "</DW>";
        boldEndBytes = boldEndTag.getBytes();
        doubleHeightStartTag = "<DH>";
        doubleHeightStartBytes = doubleHeightStartTag.getBytes();
        doubleHeightEndTag = "</DH>";
        doubleHeightEndBytes = doubleHeightEndTag.getBytes();
        centerStartTag = "<C>";
        centerStartBytes = centerStartTag.getBytes();
        centerEndTag = "</C>";
        centerEndBytes = centerEndTag.getBytes();
        rightStartTag = "<R>";
        rightStartBytes = rightStartTag.getBytes();
        rightEndTag = "</R>";
        rightEndBytes = rightEndTag.getBytes();
    }

    @Override
    protected void appendCode(String content, int barcodeType, int publicBarcodeType) {
        // The marker is stripped before encoding so it never reaches the printed code.
        content = content.replace("_WAIMAI_", "");

        // Type 0 prints as a barcode; every other value prints as a QR code.
        if (barcodeType == 0) {
            buffer.append("<BC>").append(content).append("</BC>");
        } else {
            buffer.append("<QR>").append(content).append("</QR>");
        }

        buffer.append(lineTag);
    }

    @Override
    protected boolean isSupported() { return enabled; }

    @Override
    protected boolean isEnabled() { return enabled; }

    @Override
    public void flush() {}

    @Override
    protected void feedPaper(BaseTicketJob template) {
        // Paper feed is a tag pair followed by a line break, not a raw feed command.
        buffer.append("<LN>200</LN><LF>");
    }

    @Override
    public void printImage(Class<? extends BaseTicketJob> printClass, SdkPrinterImage printerImage, OutputStream outputStream, String printerUid) {

    }
}
