package app.printer2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.util.JsonUtil;
import cn.valririo.www.vo.PackageLabelText;
import cn.valririo.www.vo.PriceLabelPrintItem;
import cn.valririo.www.vo.labelPrint.ReceiptLabelPrintItem;

import java.io.OutputStream;
import java.util.List;

import config.AppSettings;

/**
 * Base for label printers: a label is laid out in dots (8 per mm) from the job's lines, and each
 * text, code and size element goes to the subclass's markup or command hooks. Written from its
 * subclasses (AbstractCloudPrinter and the cloud label printers).
 */
public abstract class AbstractPrinter extends BasePrinter {
    /** Font row height in dots; a column of the font is 12 dots wide. */
    private static final int ROW_DOTS = 24;
    private static final int COLUMN_DOTS = 12;

    /** Characters per label line, 24 per 40 mm of label width. */
    protected int dotWidth;
    protected PrintUtil printUtil;

    public abstract boolean printLabel(BaseTicketJob template) throws Exception;

    /** Adds the job types this printer takes. */
    public abstract void initPrinterTypes();

    protected abstract OutputStream outputStream();

    public abstract String getPrinterName();

    /** Text at x, y; style 1 doubles height, 2 width and height, 3 width only, others normal. */
    protected abstract void printText(OutputStream out, int x, int y, String text, int style) throws Exception;

    /** Text at x, y with the given width and height multipliers. */
    protected abstract void printTextScaled(OutputStream out, int x, int y, int rotation, String text, int w, int h) throws Exception;

    /** Ends a job; printers that send per label keep this empty. */
    public void finishJob() {
    }

    protected boolean isInited() {
        return checkConnection();
    }

    @Override
    public boolean printJob(BaseTicketJob job) throws Exception {
        return printLabel(job);
    }

    @Override
    protected boolean checkConnection() {
        return isConnected();
    }

    @Override
    protected boolean checkPrinterReady() {
        return isInited();
    }

    @Override
    protected OutputStream openOutput() {
        return outputStream();
    }

    @Override
    public String getDeviceName() {
        return getPrinterName();
    }

    @Override
    public void connect() {
        jobs.clear();
        initPrinterTypes();
        setConnected(true);
    }

    /** Prints the queued jobs in order; a job that fails is queued again up to getMaxRetries times. */
    @Override
    public synchronized void processQueue() {
        printQueuedJobs(false);
    }

    /** One text element of a package label at its own place and size. */
    protected void printLabelText(OutputStream out, PackageLabelText text) throws Exception {
        if (!text.getEnable()) {
            return;
        }
        String content = (text.getPrefix() == null ? "" : text.getPrefix()) + text.getParameter()
                + (text.getSuffix() == null ? "" : text.getSuffix());
        printTextScaled(out, text.getX(), text.getY(), 0, content, text.isDoubleWidth() ? 2 : 1, text.isDoubleHeight() ? 2 : 1);
    }

    /** One element of a price label; its height in font rows gives the size. */
    protected void printPriceItem(OutputStream out, PriceLabelPrintItem item) throws Exception {
        // written from its callers; the tree shows no rule for the size of a price item, so its
        // height is taken in 24-dot font rows
        int scale = Math.max(1, (int) Math.round(item.getHeight() / ROW_DOTS));
        printTextScaled(out, (int) item.getX(), (int) item.getY(), 0, item.getText(), scale, scale);
    }

    /**
     * Where a line starts: align 1 centres it and 2 sets it right, in 1/8 dots (the caller divides
     * by 8); align 0 gives the left margin. Large text (hump) takes two columns per column.
     */
    protected int measureText(String text, int align, boolean hump) {
        if (align == 0) {
            return AppSettings.labelLeft;
        }
        int columns = PrintUtil.width(text) * (hump ? 2 : 1);
        int free = Math.max(0, dotWidth - columns);
        int x = (align == 1 ? free / 2 : free) * COLUMN_DOTS;
        return x * 8;
    }

    /**
     * Draws one label line at x, top, wrapped to the label width; [% %] marks large text and [[ ]]
     * double height. Returns the height used, with the label text spacing after each row.
     */
    protected int drawText(OutputStream out, String line, int x, int top) throws Exception {
        int style = 0;
        if (line.contains("[%")) {
            style = 2;
        } else if (line.contains("[[")) {
            style = 1;
        }
        String text = line.replace("[%", "").replace("%]", "").replace("[[", "").replace("]]", "");
        int rowHeight = ROW_DOTS * (style == 0 ? 1 : 2) + AppSettings.labelTextSpace;
        int maxColumns = Math.max(1, style == 2 ? dotWidth / 2 : dotWidth);
        List<String> pieces = printUtil.wrapText(text, maxColumns);
        int used = 0;
        for (String piece : pieces) {
            printText(out, x, top + used, piece, style);
            used += rowHeight;
        }
        return used;
    }

    /** Ends the label job. */
    protected void finishPrint() {
        finishJob();
    }

    /**
     * A template ticket line (a JSON array of items) drawn as an image of the label size, one item
     * per row; null when the line holds nothing to draw.
     */
    protected Bitmap textToBitmap(String line, int labelWidth, int labelHeight) {
        ReceiptLabelPrintItem[] items;
        try {
            items = JsonUtil.getGson().fromJson(line, ReceiptLabelPrintItem[].class);
        } catch (Exception e) {
            return null;
        }
        if (items == null || items.length == 0 || labelWidth <= 0 || labelHeight <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(labelWidth * 8, labelHeight * 8, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(ROW_DOTS);
        int y = AppSettings.labelTop + ROW_DOTS;
        for (ReceiptLabelPrintItem item : items) {
            if (item.getShowText() != null) {
                canvas.drawText(item.getShowText(), AppSettings.labelLeft, y, paint);
                y += ROW_DOTS + AppSettings.labelTextSpace;
            }
        }
        return bitmap;
    }
}
