/*
 * Configures a cloud printer that takes text markup instead of raw commands. The constructor fills
 * the inherited tag strings and their byte forms. The print methods append tagged content to the
 * shared buffer: a logo becomes a Base64 BMP, and codes become <BR2>/<BR3> or <QR> tags, each
 * ending with \r\n. Readiness and connection only report the enabled flag.
 */
package app.printer2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import cn.valririo.www.hardware.printer.oject.OrderReceipt;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.hardware.printer.oject.ReceiptFormatter;
import cn.valririo.www.hardware.printer.oject.TicketReceiptBuilder;
import cn.valririo.www.mo.SdkCloudPrinter;
import cn.valririo.www.vo.SdkPrinterImage;

import java.io.File;
import java.io.OutputStream;

import config.AppSettings;
import imaging.BmpEncoder;
import log.Logger2;
import app.settings.StoragePaths;

public class ImageTagPrinter extends CloudPrinter {

    private BmpEncoder bitmapConverter = new BmpEncoder();

    public ImageTagPrinter(int printerPosition, SdkCloudPrinter printer) {
        super(printerPosition, printer);
        // Each text form is paired with its getBytes() form so string and byte writers see the
        // same tags; the full cut is empty, so a cut adds nothing to the output.
        this.newlineText = "\r\n";
        this.newlineBytes = newlineText.getBytes();
        this.cutFullText = "";
        this.cutFullBytes = cutFullText.getBytes();
        this.fontLargeText = "<FS2>";
        this.fontLargeBytes = fontLargeText.getBytes();
        this.normalSizeText = "</FS2>";
        this.normalSizeBytes = normalSizeText.getBytes();
        this.fontMediumText = "<FH2>";
        this.fontMediumBytes = fontMediumText.getBytes();
        this.defaultSizeText = "</FH2>";
        this.defaultSizeBytes = defaultSizeText.getBytes();
        this.centerPrefixText = "<center>";
        this.centerPrefix = centerPrefixText.getBytes();
        this.centerSuffixText = "</center>";
        this.centerSuffix = centerSuffixText.getBytes();
        this.rightPrefixText = "<right>";
        this.rightPrefix = rightPrefixText.getBytes();
        this.rightSuffixText = "</right>";
        this.rightSuffix = rightSuffixText.getBytes();
    }

    @Override
    public void printLogoImage(Class<? extends BaseTicketJob> printClass, SdkPrinterImage printerImage, OutputStream os, String printMode) {
        // A logo is added only for the three receipt job classes, matched by exact class identity,
        // when the ticket-cut setting is on and an image record exists; otherwise nothing is
        // appended.
        if ((printClass == TicketReceiptBuilder.class
                || printClass == ReceiptFormatter.class
                || printClass == OrderReceipt.class)
                && AppSettings.ENABLE_TICKET_CUT
                && printerImage != null) {
            String imgPath = StoragePaths.rootPath + printerImage.getImagePath();

            Logger2.debug("jdo", "path = " + imgPath);

            File imgFile = new File(imgPath);//先验证文件是否存在

            Logger2.debug("file exist = " + imgFile.exists());

            if (imgFile.exists()) {
                // With inJustDecodeBounds false, decodeFile returns full pixel data rather than
                // just dimensions, and the encoder gets that bitmap with a fixed width of 300.
                int imgWidth = 300;
                BitmapFactory.Options newOpts = new BitmapFactory.Options();
                newOpts.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath, newOpts);

                String morePath = StoragePaths.rootPath + printerImage.getImagePath();

                // Swaps a .jpg or .png extension for .bmp to form the path passed to the encoder,
                // e.g. root + logo.png becomes root + logo.bmp; any other extension is left as is.
                String bmpCut = morePath.replace(".jpg", ".bmp").replace(".png", ".bmp");
                byte[] bmpBytes = bitmapConverter.encode(bitmap, imgWidth, bmpCut);
                // Base64.DEFAULT wraps its output with line breaks, so they are stripped to keep
                // the whole image on one line inside a single <BMP>…</BMP> pair.
                String imgStr = Base64.encodeToString(bmpBytes, Base64.DEFAULT).replace("\n", "");
                buffer.append("<BMP>").append(imgStr).append("</BMP>").append(newlineText);
            }
        }
    }

    @Override
    public int printBitmap(OutputStream os, Bitmap bitmap, int ticketHex) {
        return 0;
    }

    @Override
    protected void printQrCode(String content, int ticketSize, int codeType) {
        content = content.replace("_WAIMAI_", "");
        // 0 = barcode, otherwise QR code
        if (ticketSize == 0) {
            // The barcode tag depends on length after the marker is removed: 14 characters or
            // fewer use <BR2>, e.g. a 13-digit code, while a 20-character code goes to <BR3>.
            if (content.length() > 14) {
                buffer.append("<BR3>").append(content).append("</BR3>");
            } else {
                buffer.append("<BR2>").append(content).append("</BR2>");
            }
        } else {
            buffer.append("<QR>").append(content).append("</QR>");
        }

        buffer.append(newlineText);
    }

    @Override
    public void closePrinter() {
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
    protected void sendStatusCommand() {
    }
}
