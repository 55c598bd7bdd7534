/*
 * Renders print jobs to readable text for debugging when the static enabled flag is set. preview
 * clones the job, prepares it and asks it for print strings through a fake receipt or label
 * printer that writes no bytes. Advanced-mode receipt lines are further split. The result is kept
 * twice: as raw text and as text with control characters removed. Each result becomes a
 * PreviewEntry that is pushed onto a bounded history, newest first. Failures never propagate; they
 * are recorded as an entry describing the exception.
 */
package app.log;

import app.config.PrintConfig;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.hardware.printer.oject.BaseTicketPrinter2;
import cn.valririo.www.hardware.printer.oject.PrintSettings;
import app.printer2.AbstractEscPrinter;
import app.printer2.LabelPrinter;
import printing.LineSplitter;
import app.printer2.BasePrinter;

import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import config.AppSettings;

/**
 * 本地打印预览工具。
 * <ul>
 *     <li>全局开关默认关闭。</li>
 *     <li>维护最近 {@link #HISTORY_LIMIT} 条预览记录。</li>
 * </ul>
 */
public final class PrintPreview {

    private static final int HISTORY_LIMIT = 200;
    /**
     * Newest entry sits at the head; every access is inside synchronized(history), and the size
     * never exceeds HISTORY_LIMIT after preview returns.
     */
    private static final Deque<PreviewEntry> history = new ArrayDeque<>(HISTORY_LIMIT);
    /**
     * Shared by every preview call, so expandAdvanced's temporary change to printAsImage is
     * visible to any concurrent use of this printer.
     */
    private static final AbstractEscPrinter receiptPrinter = new DebugReceiptPreviewPrinter();
    private static final LabelPrinter labelPrinter = new DebugLabelPreviewPrinter();
    private static volatile boolean enabled = false;

    private static volatile String lastPreview = "";

    private static String joinSanitized(List<String> lines) {
        if (lines == null || lines.isEmpty()) return "";
        StringBuilder sb = new StringBuilder(2048);
        for (String ln : lines) {
            if (ln == null) continue;
            sb.append(stripControlChars(ln));
            if (!ln.endsWith("\n")) sb.append('\n');
        }
        return sb.toString().trim();
    }

    /** 预览前剔除 ESC/打印机控制字符（保留 \n\r\t），便于查看文本排版。 */
    private static String stripControlChars(String s) {
        StringBuilder b = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Since && binds tighter than ||, this keeps \n, \r, \t and every character from 32 up
            // except 127; ESC (27) is dropped.
            if (c == '\n' || c == '\r' || c == '\t' || c >= 32 && c != 127) b.append(c);
        }
        return b.toString();
    }

    /** 不剔除控制字符，用于原始数据对比。 */
    private static String joinRaw(List<String> lines) {
        // Same joining as joinSanitized, but control bytes are kept and nothing is trimmed, so raw
        // and text can differ in length.
        if (lines == null || lines.isEmpty()) return "";
        StringBuilder sb = new StringBuilder(2048);
        for (String ln : lines) {
            if (ln == null) continue;
            sb.append(ln);
            if (!ln.endsWith("\n")) sb.append('\n');
        }
        return sb.toString();
    }

    private static BasePrinter pickPrinter(BaseTicketPrinter2 job) {
        // Jobs implementing PrintSettings are previewed as labels and all others as receipts; the
        // entry's cloud flag uses the same test.
        return job instanceof PrintSettings ? labelPrinter : receiptPrinter;
    }

    /**
     * Only AbstractEscPrinter previews of advanced-mode jobs are split by LineSplitter. printAsImage is
     * forced true while splitting and restored in finally, even if split throws. If splitting
     * yields nothing, the original lines are returned.
     */
    private static List<String> expandAdvanced(BaseTicketPrinter2 job, BasePrinter previewPrinter, List<String> lines) {
        if (!(previewPrinter instanceof AbstractEscPrinter) || lines == null || lines.isEmpty() || !job.isAdvancedMode) {
            return lines;
        }
        AbstractEscPrinter ep = (AbstractEscPrinter) previewPrinter;
        boolean orig = ep.printAsImage;
        ep.printAsImage = true;
        LineSplitter splitter = new LineSplitter(ep);
        List<String> expanded = new ArrayList<>(lines.size() * 2);
        try {
            for (String ln : lines) {
                if (ln == null) continue;
                List<String> subs = splitter.split(ln);
                if (subs != null && !subs.isEmpty()) expanded.addAll(subs);
            }
        } finally {
            ep.printAsImage = orig;
        }
        // Falls back to the input when every split returned null or empty, so a preview never
        // loses its lines entirely.
        return expanded.isEmpty() ? lines : expanded;
    }

    public static void preview(BaseTicketPrinter2 printerJob, int type, long durationMs) {
        if (!enabled) return;
        if (printerJob == null) return;
        // Works on a clone so that prepare() does not change the caller's job; if clone() returns
        // null the original is used instead.
        BaseTicketPrinter2 job = cloneJob(printerJob);
        BasePrinter previewPrinter = pickPrinter(job);
        String text;
        String raw;
        try {
            job.prepare();
            List<String> lines = job.toPrintStrings(previewPrinter);
            List<String> expanded = expandAdvanced(job, previewPrinter, lines);
            raw = joinRaw(expanded);
            text = joinSanitized(expanded);
        } catch (Exception e) {
            text = printerJob.toString() + "\n[preview failed] "
                    + e.getClass().getSimpleName()
                    + (e.getMessage() == null ? "" : ": " + e.getMessage());
            raw = text;
        }
        // Only the sanitized text is capped at 12,000 characters; raw keeps its full length.
        if (text.length() > 12_000) {
            text = text.substring(0, 12_000) + "\n...(truncated)";
        }
        // A blank rendering, for example when every line was control bytes, falls back to the
        // job's toString so the entry is never empty.
        if (text.trim().isEmpty()) {
            text = printerJob.toString();
        }
        PreviewEntry entry = new PreviewEntry(
                System.currentTimeMillis(),
                printerJob.getClass().getSimpleName(),
                previewPrinter.getClass().getSimpleName(),
                durationMs,
                type,
                text,
                raw,
                job instanceof PrintSettings,
                getWidthDots(job),
                getHeightDots(job)
        );
        // New entries go to the head and the oldest are dropped from the tail until 200 remain.
        synchronized (history) {
            history.addFirst(entry);
            while (history.size() > HISTORY_LIMIT) {
                history.removeLast();
            }

        }
    }

    private static BaseTicketPrinter2 cloneJob(BaseTicketPrinter2 printerJob) {
        if(printerJob == null) return null;
        BaseTicketPrinter2 clone = (BaseTicketPrinter2) printerJob.clone();
        return clone != null ? clone : printerJob;
    }

    private static int getWidthDots(BaseTicketPrinter2 printerJob) {
        int widthMm;
        if (printerJob instanceof PrintSettings) {
            widthMm = ((PrintSettings) printerJob).getPaperWidth();
        } else {
            widthMm = AppSettings.labelWidthMm;
        }
        // Multiplies millimetres by 8 dots per millimetre, for example 58 mm gives 464 dots.
        return widthMm * 8;
    }

    private static int getHeightDots(BaseTicketPrinter2 printerJob) {
        int heightMm;
        if (printerJob instanceof PrintSettings) {
            heightMm = ((PrintSettings) printerJob).getPaperHeight();
        } else {
            // Non-PrintSettings jobs take the label height setting, as getWidthDots takes the
            // label width.
            heightMm = AppSettings.labelHeightMm;
        }
        return heightMm * 8;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    /**
     * One stored preview: job and printer class names, duration, type, sanitized and raw text, the
     * PrintSettings flag and the paper size in dots.
     */
    public static class PreviewEntry {
        private final long timeMillis;
        private final String jobClass;
        private final String printerClass;
        private final long durationMs;
        private final int type;
        private final String preview;
        private final String rawText;
        private final boolean cloud;
        private final int widthDots;
        private final int heightDots;

        public PreviewEntry(long timeMillis, String jobClass, String printerClass, long durationMs, int type, String preview, String rawText, boolean cloud, int widthDots, int heightDots) {
            this.timeMillis = timeMillis;
            this.jobClass = jobClass;
            this.printerClass = printerClass;
            this.durationMs = durationMs;
            this.type = type;
            this.preview = preview;
            this.rawText = rawText;
            this.cloud = cloud;
            this.widthDots = widthDots;
            this.heightDots = heightDots;
        }

    }

    /**
     * 调试用小票预览打印机：借用 EscPrinter 在 preview() 中调 job.toPrintStrings(printer)，
     * 不真正发出字节。
     */
    private static class DebugReceiptPreviewPrinter extends AbstractEscPrinter {
        DebugReceiptPreviewPrinter() {

            lastStatus = 0;
            // Line length is 32 when the paper width setting is exactly "58mm" and 48 for any
            // other value.
            maxLineLen = (AppSettings.paperWidth.equals("58mm") ? 32 : 48);
            feedLines = 1;
        }

        @Override
        protected boolean checkPrinterReady() {
            return true;
        }

        @Override
        protected boolean checkConnection() {
            return true;
        }

        @Override
        protected boolean acceptsJob(BaseTicketJob printerJob) {
            return true;
        }

        @Override
        protected OutputStream openOutput() {
            return null; // 不会真正写字节
        }

        @Override
        public void connect() {
            // no-op
        }

        @Override
        public String getDeviceName() {
            return "DebugReceiptPreviewPrinter";
        }
    }

    /**
     * 调试用标签预览打印机。
     */
    private static class DebugLabelPreviewPrinter extends LabelPrinter {
        DebugLabelPreviewPrinter() {
            super(null);
            lastStatus = 0;
            int marginLeftMm = Math.max(1, AppSettings.labelWidthMm);
            // Scales the label width, at least 1 mm, by 24 per 40 mm and rounds; for example 50 mm
            // gives 1.25 × 24 = 30.
            dotWidth = (int) ((marginLeftMm / 40.0f) * 24 + 0.5f);
        }

        @Override
        protected boolean checkConnection() {
            return true;
        }

        @Override
        protected boolean acceptsJob(BaseTicketJob printerJob) {
            return true;
        }

        @Override
        protected OutputStream outputStream() {
            return null;
        }

        @Override
        public void finishJob() {

        }

        @Override
        public String getPrinterName() {
            return "DebugLabelPreviewPrinter";
        }

        protected boolean isPreviewMode() {
            throw new AbstractMethodError();
        }
    }
}
