/*
 * Renders a receipt as plain-text tag markup by appending tags to the inherited receipt buffer.
 * The constructor fills the inherited tag fields and their byte forms with this markup, for
 * example <LF> for a line feed and CUT for a paper cut. Barcodes, QR codes and line feeds are
 * appended as tags, images are dropped, and paper-cut and cash-drawer support both follow the
 * inherited enabled flag.
 */
package printing;

import cn.valririo.www.hardware.printer.oject.BaseTicketPrinter2;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.OutputStream;

/**
 * 标签打印类
 * <BC></BC>		// bar code
 * <QR></QR>		// qr code
 * <LN>200</LN>
 * <LF>				// line feed
 * CUT				// paper cut
 * <DW>				// double width open
 * </DW>			// double width shut
 * <DH>				// double height open
 * </DH>			// double height shut
 * <C></C>			// alignment center
 * <R></R>			// alignment right
 */
public class BasicTagPrinter extends BaseTagPrinter {

    public BasicTagPrinter(int paperSize, SdkCloudPrinter sdkCloudPrinter) {
        super(paperSize, sdkCloudPrinter);
        lineFeedTag = "<LF>";
        lineFeedBytes = lineFeedTag.getBytes();
        paperCutTag = "CUT";
        paperCutBytes = paperCutTag.getBytes();

        doubleWidthOnTag = "<DW>";
        // Both byte fields point at one shared array, and the alternate double-width tag is the
        // same <DW> string.
        doubleWidthOnTagBytes = doubleWidthOnBytes = doubleWidthOnTag.getBytes();
        doubleWidthOnAltTag = doubleWidthOnTag;

        doubleWidthOffTag = "</DW>";
        doubleWidthOffBytes = doubleWidthOffTag.getBytes();

        doubleHeightOnTag = "<DH>";
        doubleHeightOnBytes = doubleHeightOnTag.getBytes();

        doubleHeightOffTag = "</DH>";
        doubleHeightOffBytes = doubleHeightOffTag.getBytes();

        centerOnTag = "<C>";
        centerOnBytes = centerOnTag.getBytes();

        centerOffTag = "</C>";
        centerOffBytes = centerOffTag.getBytes();

        rightOnTag = "<R>";
        rightOnBytes = rightOnTag.getBytes();

        rightOffTag = "</R>";
        rightOffBytes = rightOffTag.getBytes();
    }

    @Override
    protected void appendBarcodeOrQr(String content, int type, int localCurrentLineLen) {
        // The _WAIMAI_ marker is stripped from barcode and QR content alike.
        content = content.replace("_WAIMAI_", "");
        // Type 0 becomes a barcode and any other type becomes a QR code, so abc with type 1 gives
        // <QR>abc</QR><LF>.
        if(type == 0) {
            receipt.append("<BC>").append(content).append("</BC>");
        }
        else {
            receipt.append("<QR>").append(content).append("</QR>");
        }
        receipt.append(lineFeedTag);// 换到第二行
    }

    /**
     * Every line feed carries an <LN>200</LN> prefix before <LF>; the ticketPrinter argument is
     * ignored.
     */
    @Override
    protected void appendLineFeed(BaseTicketPrinter2 ticketPrinter) {
        // 正常换行
        receipt.append("<LN>200</LN><LF>");
    }

    /**
     * No image markup is written and the stream is never touched.
     */
    @Override
    public void printImage(BaseTicketPrinter2 ticketPrinter, SdkPrinterImage imagePrint, OutputStream os, final String result) {
        // 图片不打印
    }

    @Override
    protected boolean supportsPaperCut() {
        // Cut and cash-drawer support are both the single inherited enabled flag.
        return enabled;
    }

    @Override
    protected boolean supportsCashDrawer() {
        return enabled;
    }

    /**
     * Nothing is held open, so closing has no work to do.
     */
    @Override
    public void close() {

    }
}
