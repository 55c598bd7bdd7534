/*
 * Wraps print lines that are already built, given either as a list or as a SdkPrinterJob, and
 * returns them unchanged. While returning them it scans for font, align or table markup and sets
 * the inherited isAdvancedMode flag when it finds any.
 */
package cn.valririo.www.hardware.printer.oject;

import app.printer2.BasePrinter;
import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.util.ListUtil;

import java.util.List;

public class StringPrintJob extends BaseTicketJob {

    private SdkPrinterJob job;
    /**
     * Only stored and returned by getClazz; it plays no part in printing.
     */
    private Class clazz;
    private List<String> lines;

    /**
     * With neither lines nor job set, toPrintStrings returns null.
     */
    public StringPrintJob() {
    }

    public StringPrintJob(SdkPrinterJob job) {
        this.job = job;
    }

    public StringPrintJob(Class clazz,List<String> lines) {
        this.clazz = clazz;
        this.lines = lines;
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;

        // A non-empty lines list takes priority over the job; if lines is empty and job is null,
        // the empty lines are returned.
        if(ListUtil.isNotNullOrEmpty(lines)){
            // The loop stops at the first tagged line; its only effect is setting isAdvancedMode.
            for (String line : lines) {
                if(containsAdvancedTag(line)) break;
            }
            return lines;
        }
        List<String> list = job == null ? lines : job.getJob();
        if (ListUtil.isNotNullOrEmpty(list)) {
            for (String line : list) {
                if(containsAdvancedTag(line)) break;
            }
        }

        return list;
    }

    /**
     * Matches "-font<", "-align<" or "#table{" anywhere in the line. Nothing here sets the flag
     * back to false, so once set it stays set for later calls on the same job.
     */
    private boolean containsAdvancedTag(String content) {
        if (content.contains("-font<") || content.contains("-align<") || content.contains("#table{")) {
            isAdvancedMode = true;
            return true;
        }

        return false;
    }

    public Class getClazz() {
        return clazz;
    }
}
