package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceNumberResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public String REPLY;
    public String MESSAGE;

    public static class INVOICESTART implements Serializable {

        private static final long serialVersionUID = 1L;
    }

    public static class TAXMONTH implements Serializable {

        private static final long serialVersionUID = 1L;
    }
}
