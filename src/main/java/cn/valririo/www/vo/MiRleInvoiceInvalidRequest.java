/*
 * Request body for voiding an invoice, wrapping one nested Invoice whose public upper-case string
 * fields hold the invoice's code, number and date, the buyer and seller ids and the cancellation's
 * date, time and reason.
 */
package cn.valririo.www.vo;

import java.io.Serializable;

public class MiRleInvoiceInvalidRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    public Invoice Invoice;

    public static class Invoice implements Serializable {

        private static final long serialVersionUID = 1L;
        public String INVOICE_CODE;
        public String POSSN;
        public String POSID;
        public String INVOICE_NUMBER;
        public String INVOICE_DATE;
        public String BUYERID;
        public String SELLERID;
        public String CANCEL_DATE;
        public String CANCEL_TIME;
        public String CANCEL_REASON;
        public String SYSTIME;
    }
}
