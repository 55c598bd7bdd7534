package cn.valririo.www.vo;

import java.io.Serializable;

/**
 * How a receipt printer sorts its items: its print sort (1 = by category) and whether it is not a configured client printer.
 */
public class ReceiptPrintContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer localPrintSort;
    private boolean nonClientPrinter;

    public ReceiptPrintContext(Integer localPrintSort, boolean nonClientPrinter) {
        this.localPrintSort = localPrintSort;
        this.nonClientPrinter = nonClientPrinter;
    }

    public boolean isNonClientPrinter() {
        return nonClientPrinter;
    }

    public boolean shouldSortByCategory() {
        return localPrintSort != null && localPrintSort == 1;
    }
}
