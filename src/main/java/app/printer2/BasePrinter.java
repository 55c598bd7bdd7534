/*
 * Base for printer back ends: it holds a per-printer queue of ticket jobs, the command byte
 * sequences and text aliases that templates paste into output, and the code that posts print and
 * device events on the bus. Jobs enter through submitJob, which accepts only registered job-class
 * and index pairs and first assigns a uid and writes a history record, or directly through
 * enqueue. processQueue is left to subclasses, and printQueuedJobs is the shared polling loop they
 * can call. Both event posters drop repeats by remembering the last status they sent. Line metrics
 * are static, so every printer shares them.
 */
package app.printer2;

import config.AppSettings;
import app.config.RamStatic;
import cn.valririo.www.hardware.printer.oject.OrderTicketPrinter;
import cn.valririo.www.hardware.printer.oject.PrintHistoryItem;
import cn.valririo.www.hardware.printer.oject.BaseTicketJob;
import cn.valririo.www.mo.LocalUserPrinter;
import cn.valririo.www.otto.BusProvider;
import cn.valririo.www.otto.DeviceEvent;
import cn.valririo.www.otto.PrintEvent;
import cn.valririo.www.util.AmountUtils;
import cn.valririo.www.util.ClickGuard;
import cn.valririo.www.util.DateUtil;
import cn.valririo.www.util.JsonUtil;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import log.Logger2;
import app.settings.OperateLogger;
import app.db.PrintHistoryDao;
import app.config.PrintConfig;

public abstract class BasePrinter {
    public int printWidth;
    public int printHeight;
    private List<LocalUserPrinter> userPrinters;
    protected BaseTicketJob currentJob;
    protected PrintEvent lastEvent;
    private boolean paused;
    protected long index;
    protected int timeoutMs = 300;

    /**
     * Defaults only; the static block below overwrites both values as soon as the class loads,
     * because static initializers run in textual order.
     */
    public static int bufferSize = 8192;
    public static int charsPerLine = 20;

    static {
        refreshLineMetrics();
    }

    /**
     * Derives the shared buffer size and characters per line from AppSettings. For example,
     * printerColumns 2 on 58mm paper gives 2048 bytes, then 2048/32 = 64, then 64/2 - 4 = 28
     * characters. On any other paper width it gives 2048/42 = 48, then 48/2 - 4 = 20 characters.
     * It must be called again after the settings change, because nothing else recomputes the
     * values.
     */
    public static void refreshLineMetrics() {
        bufferSize = 1024 * AppSettings.printerColumns;
        charsPerLine = (AppSettings.paperWidth.equals("58mm")) ? (bufferSize / 32) : (bufferSize / 42);
        charsPerLine = (charsPerLine / 2) - 4;
    }

    /**
     * A job is queued only if a PrintTaskEntry with the same job class and index was registered
     * through addJob; otherwise it is silently dropped. The match uses PrintTaskEntry's own
     * equals.
     */
    public void submitJob(BaseTicketJob job, long index) {
        PrintTaskEntry taskEntry = new PrintTaskEntry(job.getClass(), index);
        if (jobs.contains(taskEntry)) {
            Logger2.debug("jobComing add: printer = " + getClass() + ", job = " + job);
            this.assignUid(job, index);
            // The assignment runs before the call, so both the history record and the queue get
            // the object returned by clone(), not the caller's job. The uid is assigned on the
            // original before cloning.
            uploadPrintRecord(job = job.clone(), index);
            // The printer's current maxLineLen is stamped on the queued job at submit time; a
            // later setMaxLineLen does not reach jobs already queued.
            job.setMaxLineLen(this.maxLineLen);

            printQueue.offer(job);
        }
    }

    protected void debugLog(String line) {
        if (AppSettings.enableSecondScreen) {
            OperateLogger.logWarning(line);
        }
    }

    /**
     * Records history only for OrderTicketPrinter jobs, only on a NetworkPrinter, and only when
     * index is positive. The note holds the first configured user printer whose sync uid equals
     * index; if none matches, the note stays unset.
     */
    public void uploadPrintRecord(BaseTicketJob t, long index) {
        if (!(t instanceof OrderTicketPrinter)) {
            return;
        }
        if (index > 0 && this instanceof NetworkPrinter) {
            PrintHistoryItem settings = new PrintHistoryItem();
            settings.setTicketUid(t.getUid());
            settings.setLineWidth(3);
            settings.setFontSize(0);
            settings.setTitle(DateUtil.getNowDateTime());
            settings.setSubtitle(JsonUtil.getGson().toJson(t.toPrintStrings(this)));
            settings.setContent(t.getPrintAbstract());
            final List<LocalUserPrinter> userPrinterList = PrintConfig.userPrinters;
            for (LocalUserPrinter p : userPrinterList) {
                if (p.getSyncUserPrinter().getUid() == index) {
                    settings.setNote(JsonUtil.getGson().toJson(p));
                    break;
                }
            }
            PrintHistoryDao.getInstance().insertRecord(settings);
        }
    }

    /**
     * Skips jobs that are null or not traced. It also skips an event whose uid and status both
     * equal the last event sent, so polling the same state repeatedly posts once.
     */
    public void postPrintEvent(BaseTicketJob t, int status) {
        if (t == null || !t.isHaveToTrace()) {
            return;
        }
        if (lastEvent != null && lastEvent.getUid() == t.getUid() && lastEvent.getStatus() == status) {
            return;
        }
        PrintEvent event = new PrintEvent();
        event.setUid(t.getUid());
        event.setClazz(t.getClass());
        event.setQty(t.getCnt());
        event.setStatus(status);

        lastEvent = event;
        BusProvider.getInstance().post(event);
    }

    /**
     * Suppresses a repeat of the same status while the display name is unchanged. showName starts
     * as "" and lastEventType as -1, so the first call always posts unless the board check returns
     * first.
     */
    public void postDeviceEvent(int status, String line) {
        if (lastEventType == status && showName != null && showName.equals(getDisplayName())) {
            return;
        }
        // The status is recorded before the board check, so a suppressed event still counts as the
        // last one and blocks the same status later.
        lastEventType = status;
        String brand = android.os.Build.BOARD;
        // sunmi 的 rk3368/rk3288 机型不发送设备事件
        if (AppSettings.appType.equals("sunmi") &&
                ("rk3368".equalsIgnoreCase(brand) || "rk3288".equalsIgnoreCase(brand))) {
            return;
        }
        DeviceEvent event = new DeviceEvent();
        event.setDevice(0);
        event.setDeviceName(getDeviceName());
        event.setType(status);
        event.setIndex(index);
        event.setMsg(line);
        showName = getDisplayName();
        event.setShowName(showName);

        RamStatic.updateDeviceEvent(event);
        BusProvider.getInstance().post(event);
    }

    /**
     * Only order tickets get a fresh uid and the index here; other job types keep whatever uid and
     * index they already carry.
     */
    public void assignUid(BaseTicketJob job, long index) {
        // 重打印沿用之前的Uid
        if ((job instanceof OrderTicketPrinter) && !job.isRetryPrint()) {
            job.setUid(AmountUtils.generateLongId());
            job.setIndex(index);
        }
    }

    public boolean isConnected() {
        return connected;
    }

    protected abstract boolean checkPrinterReady();

    protected abstract boolean checkConnection();

    public abstract boolean printJob(BaseTicketJob t) throws Exception;

    public abstract void processQueue();

    /**
     * Prints the queued jobs in order; a job that fails is queued again up to getMaxRetries times
     * and ends the run. closeOnError closes the printer when printing throws.
     */
    protected void printQueuedJobs(boolean closeOnError) {
        BaseTicketJob job;
        // Pause is checked before every poll, so setPaused(true) stops the loop between jobs but
        // never interrupts a job in progress.
        while (!isPaused() && (job = printQueue.poll()) != null) {
            setCurrentJob(job);
            boolean printed;
            try {
                printed = printQueuedJob(job);
            } catch (Exception e) {
                if (closeOnError) {
                    closePrinter();
                }
                printed = false;
            }
            // lastJobTime is set after every attempt, whether it succeeded or failed.
            setLastJobTime(System.currentTimeMillis());
            if (printed) {
                markDone();
                postStatus(1);
            } else {
                postStatus(4);
                if (job.getRetryTime() < getMaxRetries()) {
                    job.setRetryTime(job.getRetryTime() + 1);
                    job.setRetryPrint(true);
                    printQueue.offer(job);
                }
                // Any failure ends the run, and a re-queued job goes to the tail behind jobs
                // queued after it. With the default getMaxRetries of 0, a failed job is not
                // re-queued and is dropped.
                break;
            }
        }
    }

    /** The print call of printQueuedJobs. */
    protected boolean printQueuedJob(BaseTicketJob job) throws Exception {
        return printJob(job);
    }

    /**
     * Reports completion of currentJob, which printQueuedJobs set just before printing, so this
     * must run after setCurrentJob.
     */
    protected boolean markDone() {
        postPrintEvent(currentJob, 3);
        return true;
    }

    public static final byte[] statusCommandBytes;
    public static final byte[] tableSelect1Bytes;
    public static final byte[] tableSelect2Bytes;
    public static final byte[] tableSelect3Bytes;
    public static final byte[] tableSelect4Bytes;
    public byte[] fontLargeBytes;
    public String fontLargeText;
    public byte[] fontMediumBytes;
    public String fontMediumText;
    public static final byte[] cutCommandAltBytes;
    public static final byte[] cutCommandBytes;
    public byte[] sizeLargeBytes;
    public String sizeLargeText;
    public byte[] normalSizeBytes;
    public String normalSizeText;
    public byte[] defaultSizeBytes;
    public String defaultSizeText;
    public byte[] initBytes;
    public byte[] lineSpacingBytes;
    public byte[] drawerKickBytes;
    public byte[] newlineBytes;
    public String newlineText;
    public String newlineString;
    public byte[] cutFullBytes;
    public byte[] cutPartialBytes;
    public String cutFullText;
    public String cutPartialText;
    public byte[] blankLinesBytes;
    public String blankLinesText;
    public byte[] formFeedBytes;
    // Other names the templates use for the newline and the size commands above.
    public String lineEnd, newLine, lineSeparator, lineFeed, LF;
    public String DHDW_STR, DH_STR, CLR_HW_STR, CLR_H_STR, styleStart, styleEnd;
    public String emphasisOn, emphasisOnText, emphasisOff, emphasisOffText;
    // Line marks the label templates test (written from their callers; the tree sets none).
    public String oneTimeBeginTag = "", oneTimeEndTag = "", alignTag = "";

    static {
        statusCommandBytes = new byte[]{27, 118};
        tableSelect1Bytes = new byte[]{16, 4, 1};
        tableSelect2Bytes = new byte[]{16, 4, 2};
        tableSelect3Bytes = new byte[]{16, 4, 3};
        tableSelect4Bytes = new byte[]{16, 4, 4};
        cutCommandBytes = new byte[]{31, 33, 90};
        cutCommandAltBytes = new byte[]{31, 33, 89};
    }

    public static class PrinterException extends Exception {
        public PrinterException(String message) {
            super(message);
        }
    }

    public BasePrinter() {
        // Each xxxText string is built from its byte array with the platform default charset;
        // templates concatenate these strings, while the byte arrays serve raw writes.
        this.fontLargeBytes = new byte[]{28, 33, 12, 27, 33, 48};
        this.fontLargeText = new String(this.fontLargeBytes);
        this.fontMediumBytes = new byte[]{28, 33, 8, 27, 33, 16};
        this.fontMediumText = new String(this.fontMediumBytes);
        this.sizeLargeBytes = new byte[]{29, 33, 34, 27, 69, 0};
        this.sizeLargeText = new String(this.sizeLargeBytes);
        // Both field pairs point at one array and one String, so changing an element of
        // defaultSizeBytes also changes normalSizeBytes.
        this.defaultSizeBytes = (this.normalSizeBytes = new byte[]{29, 33, 0, 27, 69, 0});
        this.defaultSizeText = (this.normalSizeText = new String(this.normalSizeBytes));
        this.initBytes = new byte[]{27, 64};
        this.lineSpacingBytes = new byte[]{27, 50};
        this.drawerKickBytes = new byte[]{27, 112, 0, 127, -1};
        this.newlineText = new String(this.newlineBytes = new byte[]{13, 10});
        this.newlineString = "\n";
        this.cutFullText = new String(this.cutFullBytes = new byte[]{29, 86, 0});
        this.cutPartialText = new String(this.cutPartialBytes = new byte[]{29, 86, 49, 0});
        this.blankLinesText = new String(this.blankLinesBytes = new byte[]{27, 66, 4, 1});
        this.formFeedBytes = new byte[]{29, 12};
        // These aliases all refer to the same String instances as the fields on the right, so
        // templates written against either name emit identical bytes.
        this.lineEnd = this.newLine = this.lineSeparator = this.lineFeed = this.LF = this.newlineText;
        this.DHDW_STR = this.fontLargeText;
        this.DH_STR = this.styleStart = this.fontMediumText;
        this.CLR_HW_STR = this.normalSizeText;
        this.CLR_H_STR = this.styleEnd = this.defaultSizeText;
        this.emphasisOn = this.emphasisOnText = this.fontLargeText;
        this.emphasisOff = this.emphasisOffText = this.normalSizeText;
        printQueue = new ConcurrentLinkedQueue<>();
        jobs = new ArrayList<>();
        lastEventType = -1;
        showName = "";
        charsetName = "GB18030";
    }

    /**
     * Registered job-class and index pairs; submitJob consults this list, and clearJobs empties
     * it, which makes submitJob reject every job until entries are added again.
     */
    protected List<PrintTaskEntry> jobs;

    /**
     * Adds only entries that contains() does not already find, so each distinct entry is
     * registered once.
     */
    public void addJob(PrintTaskEntry job) {
        if (!jobs.contains(job)) {
            jobs.add(job);
        }
    }

    public abstract String getDeviceName();

    /**
     * -1 means no device event has been posted yet. In that case the result comes from
     * getStatusDelay: 1 for the default delay of 0, and 3 otherwise.
     */
    public int resolveStatus() {
        int statusType = lastEventType;
        if (statusType == -1) {
            statusType = (getStatusDelay() == 0) ? 1 : 3;
        }
        return statusType;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (!(object instanceof BasePrinter)) {
            return false;
        }
        // Equality depends only on the device name, and hashCode is derived from the same name.
        return getDeviceName().equals(((BasePrinter) object).getDeviceName());
    }

    @Override
    public int hashCode() {
        // Objects.hashCode returns 0 for a null device name.
        return Objects.hashCode(getDeviceName());
    }

    /**
     * Picks one size sequence in priority order: super large, then double height plus width, then
     * double height only. Bold with no size falls back to normalSizeBytes. It returns null when
     * neither size nor bold is set, and buildCommandText turns that null into "".
     */
    public byte[] buildCommandBytes(FontType it) {
        byte[] commandBytes = null;
        if (it.getSuperLarge()) {
            commandBytes = this.sizeLargeBytes;
        } else if (it.getDoubleHeight() && it.getDoubleWidth()) {
            commandBytes = this.fontLargeBytes;
        } else if (it.getDoubleHeight()) {
            commandBytes = this.fontMediumBytes;
        }
        boolean isBold = it.isBold();
        if (isBold && commandBytes == null) {
            commandBytes = this.normalSizeBytes;
        }
        if (commandBytes != null) {
            int length = commandBytes.length;
            // The result is a copy, so setting the bold bit never alters the shared field arrays
            // that the Text strings were built from.
            byte[] commandData = new byte[length];
            System.arraycopy(commandBytes, 0, commandData, 0, commandBytes.length);
            boolean isMachinePrinter = getDeviceName() != null && getDeviceName().contains("内置打印机");
            // ESC ! 参数的第 3 位为加粗，ESC E 参数的第 0 位为加粗
            if (isBold && !isMachinePrinter && (!(this instanceof AbstractEscPrinter) || !((AbstractEscPrinter) this).printAsImage) && length > 5) {
                // Worked example: fontLargeBytes has 27 at index 4, so index 5 becomes 48 | 8 =
                // 56; sizeLargeBytes has 69 at index 4, so index 5 becomes 0 | 1 = 1.
                commandData[5] = (byte) (commandData[5] | (commandData[4] == 69 ? 1 : 8));
            }
            return commandData;
        }
        return null;
    }

    /**
     * Wraps content between the size header and a reset string. Bold-only options return content
     * with no header at all, because no branch below matches them.
     */
    public String buildCommandString(FontType options, String content) {
        String commandHeader = buildCommandText(options);
        if (options.getSuperLarge()) {
            return commandHeader + content + this.normalSizeText;
        }
        if (options.getDoubleHeight() && options.getDoubleWidth()) {
            return commandHeader + content + this.normalSizeText;
        }
        if (options.getDoubleHeight()) {
            return commandHeader + content + this.defaultSizeText;
        }
        return content;
    }

    public abstract void connect();

    /** Opens the device; a printer with no opening step reports whether it is ready. */
    public boolean initPrinter() {
        return checkPrinterReady();
    }

    /** Releases the device; a printer that holds nothing open keeps this. */
    public void closePrinter() {
    }

    /**
     * Adds to the queue directly, skipping the registration check, uid assignment, cloning and
     * history record that submitJob performs.
     */
    public void enqueue(BaseTicketJob printTemplate) {
        this.printQueue.offer(printTemplate);
    }

    public void postStatus(int deviceEventStatus) {
        this.postDeviceEvent(deviceEventStatus, null);
    }

    public void setUserPrinters(List<LocalUserPrinter> list) {
        this.userPrinters = list;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setCurrentJob(BaseTicketJob currentJob) {
        this.currentJob = currentJob;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setLastJobTime(long lastJobTime) {
        this.lastJobTime = lastJobTime;
    }

    public void setMaxLineLen(int len) {
        this.maxLineLen = len;
    }

    public void onReset() {
    }

    protected boolean acceptsJob(BaseTicketJob job) {
        return true;
    }

    protected boolean isSupported() {
        return true;
    }

    public void clearJobs() {
        this.jobs.clear();
    }

    public List<LocalUserPrinter> getUserPrinters() {
        return this.userPrinters;
    }

    public int getLastStatus() {
        return this.lastStatus;
    }

    public BaseTicketJob getCurrentJob() {
        return this.currentJob;
    }

    public String buildCommandText(FontType commandOptions) {
        byte[] commandData = this.buildCommandBytes(commandOptions);
        return commandData == null ? "" : new String(commandData);
    }

    public boolean isPaused() {
        return this.paused;
    }

    public long getIndex() {
        return this.index;
    }

    public long getLastJobTime() {
        return this.lastJobTime;
    }

    // written from its callers; the tree shows no rule for a printer that wraps long lines itself
    public boolean isAutoLineWrap() {
        return false;
    }

    public int getMaxLineLen() {
        return this.maxLineLen;
    }

    /**
     * The default hooks below keep the base behaviour: no drain wait, no retries, no status delay,
     * and no status support.
     */
    public boolean needsDrainWait() {
        return false;
    }

    public Queue<BaseTicketJob> getPrintQueue() {
        return this.printQueue;
    }

    protected int getMaxRetries() {
        return 0;
    }

    protected abstract OutputStream openOutput();

    @Override
    public String toString() {
        return getDeviceName();
    }

    public String getDisplayName() {
        return getDeviceName();
    }

    protected int getStatusDelay() {
        return 0;
    }

    public List<PrintTaskEntry> getJobs() {
        return this.jobs;
    }

    protected int maxLineLen = 42;
    protected int lastStatus = -1;
    protected long lastJobTime = 0;
    private boolean connected = false;
    protected boolean ready = true;
    /**
     * A concurrent queue, so jobs can be offered from one thread while another polls in
     * printQueuedJobs.
     */
    protected Queue<BaseTicketJob> printQueue;
    protected int lastEventType;
    protected String showName;
    protected String charsetName;
    protected boolean supportsStatus() {
        return false;
    }

    /**
     * Two instances of exactly this class are equal when their messages are equal. Any other
     * object falls back to Exception's identity equality.
     */
    public static class PrintException2 extends Exception {
        @Override
        public boolean equals(Object object) {
            if (object == null || object.getClass() != PrintException2.class) {
                return super.equals(object);
            }
            return getMessage().equals(((PrintException2) object).getMessage());
        }

        private static final long serialVersionUID = 702519727800277016L;

        public PrintException2(String message) {
            super(message);
        }
    }
}
