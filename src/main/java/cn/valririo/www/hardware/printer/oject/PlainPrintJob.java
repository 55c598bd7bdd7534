/*
 * Wraps ready-made print lines as a job, taken either from a list given with a class or from a
 * stored printer job. toPrintStrings prefers the direct list when it is non-empty and otherwise
 * returns the stored job's lines. In both cases it turns on advanced mode when a line holds a
 * font, align or table marker.
 */
package cn.valririo.www.hardware.printer.oject;

import cn.valririo.www.mo.SdkPrinterJob;
import cn.valririo.www.util.ListUtil;
import app.printer2.BasePrinter;

import java.util.List;

public class PlainPrintJob extends BaseTicketJob {

    private List<String> lines;
    private Class type;
    private SdkPrinterJob job;

    public PlainPrintJob() {
    }

    /**
     * This sets advanced mode on a match and never clears it, so the flag stays on for later
     * calls.
     */
    private boolean markAdvancedMode(String line) {
        if (line.contains("-font<") || line.contains("-align<") || line.contains("#table{")) {
            isAdvancedMode = true;
            return true;
        } else {
            return false;
        }
    }

    @Override
    public List<String> toPrintStrings(BasePrinter printer) {
        this.printer = printer;

        // Scanning stops at the first marker, because one match is enough to switch modes.
        if (ListUtil.isNotEmpty(lines)) {
            for (String line : lines) {
                if (markAdvancedMode(line)) {
                    break;
                }
            }

            return lines;
        }

        List<String> jobLines = job.getJob();
        if (ListUtil.isNotEmpty(jobLines)) {
            for (String line : jobLines) {
                if (markAdvancedMode(line)) {
                    break;
                }
            }
        }

        return jobLines;
    }

    public PlainPrintJob(SdkPrinterJob job) {
        this.job = job;
    }

    public PlainPrintJob(Class type, List<String> job) {
        this.type = type;
        this.lines = job;
    }
}
