package printing;

import cn.valririo.www.hardware.printer.oject.BaseTicketPrinter2;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;

import app.log.AppServices;

import java.io.OutputStream;

/**
 * protocol serial:
 * <QR></QR> //qr code
 * <BC128_A></BC128_A> // code128 category A
 * <BC128_C></BC128_C> // code128 category C
 * <BR> // line feed
 * <CUT> // cut paper
 * <B></B> // double width
 * <L></L> // double height
 * <PLUGIN> //插件
 * <C></C> //居中
 * <RIGHT></RIGHT> //右对齐
 */
public class ExtendedTagPrinter extends BaseTagPrinter {

    private final String pluginTag;


    public ExtendedTagPrinter(int paperSize, SdkCloudPrinter sdkCloudPrinter) {
        super(paperSize, sdkCloudPrinter);

        // This is set before pluginTagBytes is derived from it further down.
        pluginTag = "<PLUGIN>";

        lineFeedTag = "<BR>";
        lineFeedBytes = lineFeedTag.getBytes();

        paperCutTag = "<CUT>";
        paperCutBytes = paperCutTag.getBytes();

        doubleWidthOnTag = "<B>";    // double width open
        doubleWidthOnTagBytes = doubleWidthOnBytes = doubleWidthOnTag.getBytes();
        doubleWidthOnAltTag = doubleWidthOnTag;

        doubleWidthOffTag = "</B>";   // double width shut
        doubleWidthOffBytes = doubleWidthOffTag.getBytes();

        doubleHeightOnTag = "<L>";      // double height open
        doubleHeightOnBytes = doubleHeightOnTag.getBytes();

        doubleHeightOffTag = "</L>";   // double height shut
        doubleHeightOffBytes = doubleHeightOffTag.getBytes();

        pluginTagBytes = pluginTag.getBytes();

        centerOnTag = "<C>";
        centerOnBytes = centerOnTag.getBytes();

        centerOffTag = "</C>";
        centerOffBytes = centerOffTag.getBytes();

        rightOnTag = "<RIGHT>";
        rightOnBytes = rightOnTag.getBytes();

        rightOffTag = "</RIGHT>";
        rightOffBytes = rightOffTag.getBytes();

        barcodeMode = 2;// 默认条形码模式
    }

    @Override
    protected void appendBarcodeOrQr(String content, int type, int localCurrentLineLen) {
        if(type == 0) {
            // The marker is stripped only for bar codes; QR content is passed through unchanged.
            content = content.replace("_WAIMAI_", "");
            // The checks run in this order. Content longer than 14 characters (15 or more) that
            // is all digits uses category C. Lowercase anywhere in other content sends it to
            // Code128Encoder, whose output is appended without BC128 wrapping. Everything else
            // uses category A.
            if (content.length() > 14 && content.matches("[0-9]+")) {// 长度超过14的纯数字用C模式
                receipt.append("<BC128_C>").append(content).append("</BC128_C>");
            }else if(content.matches("[\\s\\S]*[a-z]+[\\s\\S]*")){
                // 含小写字母时交给Code128Encoder编码
                receipt.append(Code128Encoder.encode(content));
            }else {
                // 其余用A模式
                receipt.append("<BC128_A>").append(content).append("</BC128_A>");
            }
        }
        else {
            receipt.append("<QR>").append(content).append("</QR>");
        }
        receipt.append(lineFeedTag);// 换到第二行
    }

    @Override
    protected void appendBarcode(String content) {
        // This calls the method with type 0, so content always takes the bar code branch. The
        // second marker replace finds nothing left to remove.
        appendBarcodeOrQr(content.replace("_WAIMAI_", ""), 0, AppServices.lineTracker.getCurrentLineLength());
    }

    @Override
    public void printImage(BaseTicketPrinter2 ticketPrinter, SdkPrinterImage imagePrint, OutputStream os, final String result) {
        // 图片不打印
    }

    @Override
    protected boolean supportsPaperCut() {
        return enabled;
    }

    @Override
    protected boolean supportsCashDrawer() {
        return enabled;
    }

    @Override
    public void close() {

    }

    // plugin标签
    @Override
    protected void appendPluginTag() {
        // The plugin tag is written on its own, with no closing tag.
        receipt.append(pluginTag);
    }
}
