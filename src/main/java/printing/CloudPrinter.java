/*
 * Printer that never writes to a device stream: its text methods append to the inherited
 * printContent builder, and most end with CRLF. getOutputStream returns null, so writeTaggedText
 * and writeStyledText ignore the stream they get and hand off to private helpers that append the
 * same way. Availability comes from the inherited available flag, and closePrinter does nothing.
 */
package printing;

import android.text.TextUtils;

import cn.valririo.www.mo.SdkCloudPrinter;

import java.io.IOException;
import java.io.OutputStream;
import app.printer2.BasePrinter;

public class CloudPrinter extends BasePrinter {
    private final String LINE_END = "\r\n";

    /**
     * Puts the text between an opening and a closing marker that both carry the numeric tag, then
     * CRLF. The scale and extra arguments are ignored, and null or empty text appends nothing.
     */
    private void appendTagged(int scaleX, int scaleY, String text, int tag, int extra) throws IOException {
        if (!TextUtils.isEmpty(text)) {
            printContent.append("<").append("").append(tag).append(">").append(text).append("</").append("").append(tag).append(">").append("\r\n");
        }

    }

    /**
     * Picks a branch for fontStyle 1, 2 or 3, and any other value appends the plain text. Each
     * branch adds CRLF, scaling is ignored, and null or empty text is skipped.
     */
    private void appendLine(int scaleX, int scaleY, String text, int fontStyle) {

        if (!TextUtils.isEmpty(text)) {
            if (fontStyle == 1) {
                printContent.append("").append(text).append("").append("\r\n");
            } else if (fontStyle == 2) {
                printContent.append("").append(text).append("").append("\r\n");
            } else if (fontStyle == 3) {
                printContent.append("").append(text).append("").append("\r\n");
            } else {
                printContent.append(text).append("\r\n");
            }
        }

    }

    public CloudPrinter(SdkCloudPrinter printer) {
        super(printer);
    }

    @Override
    protected void writeText(String text, int scaleX, int scaleY, int mode, int style) {
        printContent.append("").append(text).append("");
        printContent.append("\r\n");
    }

    @Override
    protected void writeNumber(int number, int extra) {
        String formatted = String.format("", number);
        printContent.append("").append(formatted).append("");
    }

    @Override
    protected boolean isAvailable() {
        return available;
    }

    @Override
    protected void setStyleEnabled(boolean enabled) {
    }

    @Override
    protected void writeTextLine(String text, int scaleX, int scaleY) {
        printContent.append("").append(text).append("").append("\r\n");
    }

    @Override
    public void closePrinter() {
    }

    @Override
    public String getName() {
        return PRINTER_NAME;
    }

    @Override
    protected OutputStream getOutputStream() {
        return null;
    }

    protected boolean isPrinterReady() {
        throw new AbstractMethodError();
    }

    @Override
    protected void writeTaggedText(OutputStream stream, int scaleX, int scaleY, int mode, String text, int tag, int extra) throws IOException {
        this.appendTagged(scaleX, scaleY, text, tag, extra);
    }

    @Override
    protected void writeStyledText(OutputStream stream, int scaleX, int scaleY, String text, int fontStyle) throws IOException {
        this.appendLine(scaleX, scaleY, text, fontStyle);
    }
}
