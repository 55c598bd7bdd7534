package cn.valririo.www.vo;

import java.io.Serializable;

public class ReceiptPrintContext implements Serializable {

    private static final long serialVersionUID = 1L;

    private boolean nonClientPrinter;
    private Integer localPrintSort;

    public boolean isNonClientPrinter() {
        return nonClientPrinter;
    }
}
